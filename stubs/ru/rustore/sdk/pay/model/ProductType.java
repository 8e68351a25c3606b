// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public enum ProductType
	{
	NON_CONSUMABLE_PRODUCT, CONSUMABLE_PRODUCT, SUBSCRIPTION
	}
