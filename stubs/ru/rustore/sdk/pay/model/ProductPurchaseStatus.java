// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public enum ProductPurchaseStatus
	{
	INVOICE_CREATED, CANCELLED, PROCESSING, REJECTED, CONFIRMED, REFUNDED, REFUNDING, EXECUTING, EXPIRED, PAID, REVERSED
	}
