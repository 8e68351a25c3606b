// Stand-in for the Flutter engine, which no registry here serves, and for the app that hosts the
// plugin: it registers the plugin on a messenger, inits the payment client and sends each
// operation once, printing the reply.
package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductType;

interface BinaryMessenger
	{
	void setMessageHandler( String channel, PigeonMessageHandler handler );
	}

interface PigeonMessageHandler
	{
	/**
	 * Messages and replies pass as plain Java objects here, unlike Flutter, whose binary messenger
	 * carries them as encoded ByteBuffers.
	 */
	void run( Object message, MessageReply reply );
	}

interface MessageReply
	{
	void reply( Object reply );
	}

/** What the engine hands a plugin when it is attached to an activity. */
final class PluginBinding
	{
	}

public final class FlutterHost
	{
	static final Map<String, PigeonMessageHandler> handlers = new HashMap<>();

	public static void main( final String[] args )
		{
		final PayHostApiImpl plugin = new PayHostApiImpl();
		plugin.onAttachedToEngine( handlers::put );
		send( "getProducts" );
		PayClientHolder.init( "com.example.shop", "shop://pay", false );
		RequestFactory.products.put( "coins", new Product( new ProductId( "coins" ), ProductType.CONSUMABLE_PRODUCT ) );
		RequestFactory.products.put( "premium", new Product( new ProductId( "premium" ), ProductType.SUBSCRIPTION ) );
		plugin.onAttachedToActivity( new PluginBinding() );
		send( "getProducts" );
		send( "getSubscriptionProducts" );
		send( "purchase", "coins", "order-1", 3L, "payload-1", "user-1", "user@example.com", PurchaseTypeMessage.TWO_STEP, ThemeMessage.DARK );
		send( "purchase", "gems", null, null, null, null, null, null, null );
		send( "purchaseTwoStep", "premium", null, 1L, null, null, null, null );
		send( "getPurchase", "1" );
		send( "getPurchases", null, PurchaseStatusMessage.INVOICE_CREATED, null );
		send( "updateAcknowledgementState", "1", AcknowledgementStateMessage.ACKNOWLEDGED, null );
		// Nothing is paid here, so confirming answers the server's error
		send( "confirmTwoStepPurchase", "1", null );
		send( "cancelTwoStepPurchase", "2" );
		}

	static void send( final String operation, final Object... arguments )
		{
		try
			{
			handlers.get( "dev.flutter.pigeon.PayHostApi." + operation ).run( Arrays.asList( arguments ), reply -> System.out.println( operation + " -> " + reply ) );
			}
		catch ( final RuntimeException e )
			{
			System.out.println( operation + " threw " + e );
			}
		}
	}
