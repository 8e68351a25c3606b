// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public record DeveloperPayload( String value )
	{
	}
