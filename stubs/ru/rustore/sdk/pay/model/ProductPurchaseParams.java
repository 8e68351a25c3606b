// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public record ProductPurchaseParams( ProductId productId, Quantity quantity, OrderId orderId, DeveloperPayload developerPayload, AppUserId appUserId, AppUserEmail appUserEmail )
	{
	}
