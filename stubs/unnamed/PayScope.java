// Stand-in for the payment SDK's scopes and purchase flows, which no registry here serves. Each
// leaf holds a RequestFactory; the server's state behind them is one for the process.
package unnamed;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.pay.model.Url;

final class PayScope
	{
	final PurchaseScope purchaseScope = new PurchaseScope();
	final PurchaseDataScope purchasesScope = new PurchaseDataScope();
	final ProductsModule productsModule = new ProductsModule();
	final Supplier<Url> deeplinkProvider;
	final PayAnalytics analytics;
	final ConfirmPurchaseScope confirmScope = new ConfirmPurchaseScope();
	final CancelPurchaseScope cancelScope = new CancelPurchaseScope();
	final AcknowledgeScope acknowledgeScope = new AcknowledgeScope();
	final SubscriptionsModule subscriptionsModule = new SubscriptionsModule();

	PayScope( final String packageName, final String deeplink, final boolean sandbox )
		{
		final Url url = new Url( deeplink );
		this.deeplinkProvider = () -> url;
		this.analytics = new PayAnalytics( packageName, sandbox );
		}

	/** The server makes the purchase at once: there is no pay sheet to show here. */
	PendingResult purchase( final ProductPurchaseParams params, final PurchaseFlow flow, final SdkTheme theme, final PurchaseHost host )
		{
		// The theme and host arguments are dropped in this stub, though the SDK uses them to style
		// its pay sheet and to show it over the host activity; only params and the flow's type
		// reach the request.
		return Singles.toResult( () -> RequestFactory.createPurchase( params, flow.type ) );
		}
	}

final class PurchaseScope
	{
	final PurchaseDataScope dataScope = new PurchaseDataScope();
	}

final class PurchaseDataScope
	{
	final PurchaseNetworkScope networkScope = new PurchaseNetworkScope();
	final PurchaseMapper mapper = new PurchaseMapper();
	}

final class PurchaseNetworkScope
	{
	final PurchaseMapperScope mapperScope = new PurchaseMapperScope();
	}

final class PurchaseMapperScope
	{
	final RequestFactory requestFactory = new RequestFactory();
	}

final class ProductsModule
	{
	final ProductsScope scope = new ProductsScope();
	}

final class ProductsScope
	{
	final RequestFactory requestFactory = new RequestFactory();

	Callable<Object> execute( final RequestType request )
		{
		return requestFactory.createRequest( request );
		}
	}

final class ConfirmPurchaseScope
	{
	final PurchaseActionRemote remote = new PurchaseActionRemote();
	}

final class CancelPurchaseScope
	{
	final PurchaseActionRemote remote = new PurchaseActionRemote();
	}

final class PurchaseActionRemote
	{
	final PurchaseActionApi api = new PurchaseActionApi();
	}

final class PurchaseActionApi
	{
	final PurchaseActionNetwork network = new PurchaseActionNetwork();
	}

final class PurchaseActionNetwork
	{
	final RequestFactory requestFactory = new RequestFactory();
	}

final class AcknowledgeScope
	{
	final AcknowledgeRepository repository = new AcknowledgeRepository();
	final AcknowledgementStateMapper mapper = new AcknowledgementStateMapper();
	}

final class AcknowledgeRepository
	{
	final AcknowledgeDataSource dataSource = new AcknowledgeDataSource();
	}

final class AcknowledgeDataSource
	{
	final RequestFactory requestFactory = new RequestFactory();
	}

final class SubscriptionsModule
	{
	final SubscriptionProductsRepository repository = new SubscriptionProductsRepository();
	}

final class SubscriptionProductsRepository
	{
	final SubscriptionProductsDataSource dataSource = new SubscriptionProductsDataSource();
	}

final class SubscriptionProductsDataSource
	{
	final RequestFactory requestFactory = new RequestFactory();
	}

class PurchaseFlow
	{
	final PreferredPurchaseType type;

	PurchaseFlow( final PreferredPurchaseType type )
		{
		this.type = type;
		}
	}

final class OneStepPurchaseFlow
	extends PurchaseFlow
	{
	static final OneStepPurchaseFlow INSTANCE = new OneStepPurchaseFlow();

	private OneStepPurchaseFlow()
		{
		super( PreferredPurchaseType.ONE_STEP );
		}
	}

final class TwoStepPurchaseFlow
	extends PurchaseFlow
	{
	static final TwoStepPurchaseFlow INSTANCE = new TwoStepPurchaseFlow();

	private TwoStepPurchaseFlow()
		{
		super( PreferredPurchaseType.TWO_STEP );
		}
	}

final class DefaultPurchaseFlow
	extends PurchaseFlow
	{
	static final DefaultPurchaseFlow INSTANCE = new DefaultPurchaseFlow();

	private DefaultPurchaseFlow()
		{
		super( PreferredPurchaseType.TWO_STEP );
		}
	}

/** The activity the pay sheet would be shown over. */
record PurchaseHost( PluginBindingWrapper binding )
	{
	}
