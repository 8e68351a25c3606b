// Stand-in for the payment SDK's model, which no registry here serves.
package ru.rustore.sdk.pay.model;

public abstract class RuStorePaymentException
	extends RuntimeException
	{
	RuStorePaymentException( final String message, final Throwable cause )
		{
		super( message, cause );
		}

	public static final class RuStorePayClientNotCreated
		extends RuStorePaymentException
		{
		public RuStorePayClientNotCreated( final String message, final Throwable cause, final int defaults, final Object marker )
			{
			super( message, cause );
			}
		}

	public static final class RuStorePaymentCommonException
		extends RuStorePaymentException
		{
		public RuStorePaymentCommonException( final String message, final Throwable cause, final int defaults, final Object marker )
			{
			super( message, cause );
			}
		}
	}
