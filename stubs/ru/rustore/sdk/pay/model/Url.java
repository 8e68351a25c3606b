// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public record Url( String value )
	{
	public String getValue()
		{
		return value;
		}
	}
