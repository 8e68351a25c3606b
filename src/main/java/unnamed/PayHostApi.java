/*
 * Declares the plugin's channel operations and registers one handler for each on the engine's
 * messenger.
 */
package unnamed;

/**
 * The plugin's host API: one channel per operation, answered by a PaymentActionDispatcher whose
 * actionId is the operation's index in OPERATIONS.
 */
public interface PayHostApi
	{
	/**
	 * Order matters: an operation's index is the actionId its dispatcher gets, so inserting or
	 * reordering entries renumbers every operation after it.
	 */
	String[] OPERATIONS = {
		"getPurchase",
		"getPurchases",
		"getProducts",
		"purchase",
		"purchaseTwoStep",
		"confirmTwoStepPurchase",
		"updateAcknowledgementState",
		"cancelTwoStepPurchase",
		"getSubscriptionProducts"
	};

	static void setUp( final BinaryMessenger messenger, final PayHostApi api )
		{
		for ( int id = 0; id < OPERATIONS.length; id++ )
			{
			// For example, index 3 registers dev.flutter.pigeon.PayHostApi.purchase with actionId
			// 3.
			messenger.setMessageHandler( "dev.flutter.pigeon.PayHostApi." + OPERATIONS[ id ], new PaymentActionDispatcher( api, id ) );
			}
		}
	}
