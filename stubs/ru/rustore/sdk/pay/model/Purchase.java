// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public record Purchase( PurchaseId purchaseId, ProductType productType, PreferredPurchaseType purchaseType, Enum<?> status, AcknowledgementState acknowledgementState, DeveloperPayload developerPayload, ProductPurchaseParams params )
	{
	}
