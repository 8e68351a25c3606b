/*
 * Routes one host-API call from the plugin message channel into the pay client's request pipelines
 * and sends the outcome back over the channel. The actionId fixed at construction picks one of
 * nine branches in run. Each branch reads its arguments by position from the incoming List, throws
 * RuStorePayClientNotCreated while PayClientHolder.instance is null, and builds an asynchronous
 * chain of scheduled request, request creation, response mapping and model mapping. The result
 * reaches the caller through a ResultCallback that wraps the reply, either by
 * PayConverters.deliver or by two subscriptions on the PendingResult. The purchase branches also
 * write the shared static PayHostApiImpl.currentTheme, and the confirm and cancel branches log an
 * analytics event before their request starts.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.text.StringsKt;

import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.AppUserEmail;
import ru.rustore.sdk.pay.model.AppUserId;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.Quantity;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.pay.model.SubscriptionPurchaseStatus;
import ru.rustore.sdk.pay.model.Url;

/**
 * One handler object exists per channel operation and is told apart only by actionId, so all
 * routing happens inside run rather than through separate classes.
 */
public final class PaymentActionDispatcher
	implements PigeonMessageHandler
		{
	/**
	 * Selects the branch in run: 0 to 7 pick the specific cases, and any other value falls into
	 * the default branch that loads subscription products.
	 */
	public final int actionId;
	/**
	 * Read only by the two purchase branches, which cast it to PayHostApiImpl to reach its plugin
	 * binding, so those branches throw ClassCastException if another PayHostApi implementation is
	 * passed in.
	 */
	public final PayHostApi client;

	/**
	 * Stores both values unchecked; a wrong actionId is not rejected here and simply routes to the
	 * default branch later.
	 */
	public PaymentActionDispatcher( final PayHostApi client, final int actionId )
		{
		this.actionId = actionId;
		this.client = client;
		}

	/**
	 * Runs synchronously up to the point where a request pipeline is started, so the holder-null
	 * exception reaches the caller of run, while network results arrive later through the reply.
	 * Every branch expects message to be a List except branch 2 and the default branch, which
	 * never read it.
	 */
	@Override
	public final void run( final Object message, final MessageReply reply ) throws RuStorePaymentException.RuStorePayClientNotCreated
		{
		// Each action id selects one host API operation of the payment channel
		switch ( actionId )
			{
			// Looks up a single purchase by its id.
			case 0:
			{
			// The sole argument is the purchase id string at index 0; it is wrapped as-is in
			// PurchaseId, with no null check here.
			final String purchaseIdValue = ( String ) ( ( List ) message ).get( 0 );
			// Wraps the channel reply so that pipeline results and errors can be written back to
			// the caller.
			final ResultCallback callback = new ResultCallback( reply, 13 );
			final PayClientHolder holder = PayClientHolder.instance;
			// The holder check comes after the callback is built but before any scope is touched,
			// so with no initialized client nothing is scheduled and the reply is never answered.
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			// The component value is resolved on each call, so every branch gets the interactor
			// that matches the current holder instance.
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final PurchaseId purchaseId = new PurchaseId( purchaseIdValue );
			final PayScope payScope = payInteractor.scope;
			final PurchaseScope purchaseScope = payScope.purchaseScope;
			final PurchaseDataScope dataScope = purchaseScope.dataScope;
			final PurchaseNetworkScope networkScope = dataScope.networkScope;
			final PurchaseMapperScope mapperScope = networkScope.mapperScope;
			// The purchase id is packed into a request value that the pipeline turns into a
			// network request through the mapper scope's request factory.
			final QueryHolder queryHolder = new QueryHolder( purchaseId, 1 );
			final ValueTask valueTask = new ValueTask( queryHolder );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			// The request value is scheduled on the same dispatcher that is passed as both
			// executor arguments, so creating the request and observing it run on one scheduler.
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			final ItemMapper itemMapper = new ItemMapper( 6, mapperScope.requestFactory );
			// The chain runs from the scheduled value, through creation of the request, then
			// through mapping of the network response, and then through PurchaseMapper.mapToModel,
			// which turns a PurchaseDto into a Purchase. toResult turns the chain into a
			// PendingResult.
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain( new ChainedSingle( task, itemMapper, 1, false ), new NetworkResponseMapper( networkScope, 0 ) ),
					new BoundFunctionReference( 1, dataScope.mapper, PurchaseMapper.class, "mapToModel", "mapToModel(Lru/rustore/sdk/pay/internal/purchase/data/PurchaseDto;)Lru/rustore/sdk/pay/model/Purchase;", 0, 0 )
				)
			);
			// The result listener shapes the mapped Purchase for the channel, and delivery hands
			// it, or the failure, to the callback.
			PayConverters.deliver( callback, new ResultListener( 14 ), result );
			return;
			}
			// Lists purchases, with optional filters for product type, purchase status and
			// acknowledgement state, taken from indices 0, 1 and 2.
			case 1:
			{
			// Any of the three filter messages may be null; each null is kept as a null filter,
			// not replaced by a default.
			final List list = ( List ) message;
			final ProductTypeMessage productTypeMessage = ( ProductTypeMessage ) list.get( 0 );
			final PurchaseStatusMessage purchaseStatusMessage = ( PurchaseStatusMessage ) list.get( 1 );
			final AcknowledgementStateMessage acknowledgementStateMessage = ( AcknowledgementStateMessage ) list.get( 2 );
			final ResultCallback callback = new ResultCallback( reply, 15 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			ProductType productType;
			if ( productTypeMessage != null )
				{
				// The enum ordinal is translated through a lookup table into case labels 1 to 3; a
				// label that is not listed leaves the product type null, the same as an absent
				// message.
				switch ( SwitchMaps.$SwitchMap$unnamed$ProductTypeMessage[ productTypeMessage.ordinal() ] )
					{
					case 1:
						{
						productType = ProductType.NON_CONSUMABLE_PRODUCT;
						break;
						}
					case 2:
						{
						productType = ProductType.CONSUMABLE_PRODUCT;
						break;
						}
					case 3:
						{
						productType = ProductType.SUBSCRIPTION;
						break;
						}
					default:
						{
						productType = null;
						break;
						}
					}
				}
			else
				{
				productType = null;
				}
			// Product and subscription statuses share one filter value
			Enum purchaseStatus;
			if ( purchaseStatusMessage != null )
				{
				switch ( SwitchMaps.$SwitchMap$unnamed$PurchaseStatusMessage[ purchaseStatusMessage.ordinal() ] )
					{
					case 1:
						{
						purchaseStatus = ProductPurchaseStatus.INVOICE_CREATED;
						break;
						}
					case 2:
						{
						purchaseStatus = ProductPurchaseStatus.CANCELLED;
						break;
						}
					case 3:
						{
						purchaseStatus = ProductPurchaseStatus.PROCESSING;
						break;
						}
					case 4:
						{
						purchaseStatus = ProductPurchaseStatus.REJECTED;
						break;
						}
					case 5:
						{
						purchaseStatus = ProductPurchaseStatus.CONFIRMED;
						break;
						}
					case 6:
						{
						purchaseStatus = ProductPurchaseStatus.REFUNDED;
						break;
						}
					case 7:
						{
						purchaseStatus = ProductPurchaseStatus.REFUNDING;
						break;
						}
					case 8:
						{
						purchaseStatus = ProductPurchaseStatus.EXECUTING;
						break;
						}
					case 9:
						{
						purchaseStatus = ProductPurchaseStatus.EXPIRED;
						break;
						}
					case 10:
						{
						purchaseStatus = ProductPurchaseStatus.PAID;
						break;
						}
					case 11:
						{
						purchaseStatus = ProductPurchaseStatus.REVERSED;
						break;
						}
					case 12:
						{
						purchaseStatus = SubscriptionPurchaseStatus.ACTIVE;
						break;
						}
					case 13:
						{
						purchaseStatus = SubscriptionPurchaseStatus.PAUSED;
						break;
						}
					case 14:
						{
						purchaseStatus = SubscriptionPurchaseStatus.TERMINATED;
						break;
						}
					case 15:
						{
						purchaseStatus = SubscriptionPurchaseStatus.CLOSED;
						break;
						}
					default:
						{
						purchaseStatus = null;
						break;
						}
					}
				}
			else
				{
				purchaseStatus = null;
				}
			// Unlike the acknowledge branch, a missing state stays null here rather than falling
			// back to UNKNOWN.
			final AcknowledgementState acknowledgementState = acknowledgementStateMessage != null ? PayConverters.toAcknowledgementState( acknowledgementStateMessage ) : null;
			// The list request goes through purchasesScope, not the purchaseScope used by the
			// single-purchase lookup in branch 0.
			final PurchaseDataScope purchasesScope = payInteractor.scope.purchasesScope;
			final PurchaseNetworkScope networkScope = purchasesScope.networkScope;
			final PurchaseMapperScope mapperScope = networkScope.mapperScope;
			// All three filters, null or not, travel inside one request value, so adding a filter
			// means changing this constructor call and the mapping above.
			final PurchasesRequest purchasesRequest = new PurchasesRequest(
				productType,
				purchaseStatus,
				acknowledgementState,
				4
			);
			final ValueTask valueTask = new ValueTask( purchasesRequest );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			// Binds RequestFactory.createRequest on the mapper scope's factory, so request
			// creation receives the purchases request value built above.
			final ItemMapper itemMapper = new ItemMapper( 1, mapperScope.requestFactory, RequestFactory.class, "createRequest", "createRequest(Lru/rustore/sdk/pay/internal/network/connection/RequestType;)Lru/rustore/sdk/reactive/single/Single;", 0, 9 );
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain(
						new ChainedSingle( task, itemMapper, 1, false ),
						new NetworkResponseMapper( networkScope, 1 )
					),
					new ScopeMapper( 18, purchasesScope )
				)
			);
			// The network response is mapped by the network scope, and ScopeMapper then maps it
			// with purchasesScope before the list is delivered.
			PayConverters.deliver( callback, new ResultListener( 12 ), result );
			return;
			}
			// Loads the product catalogue; the message is not read.
			case 2:
			{
			final ResultCallback callback = new ResultCallback( reply, 21 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			// Reaches the products scope through the products module rather than through the
			// purchase scopes that the other branches use.
			final ProductsScope productsScope = holder.component.getValue().interactor().scope.productsModule.scope;
			final ChainedSingle products = Operators.chain(
				productsScope.execute( new ProductsRequestBuilder( productsScope, 0 ) ),
				ProductsResponseMapper.INSTANCE
			);
			final ProductsErrorMapper errorMapper = ProductsErrorMapper.INSTANCE;
			// ProductsErrorMapper sits last in the chain, so failures from both the request and
			// the response mapping pass through it before delivery.
			final PendingResult result = Singles.toResult( new ChainedSingle( products, errorMapper, 4 ) );
			PayConverters.deliver( callback, new ResultListener( 15 ), result );
			return;
			}
			// Starts a purchase that lets the caller pick the flow, reading eight positional
			// arguments from index 0 to index 7.
			case 3:
			{
			// Only the product id is required; indices 1 to 5 may be null and turn into null
			// fields of ProductPurchaseParams.
			final List list = ( List ) message;
			final String productIdValue = ( String ) list.get( 0 );
			final String orderIdValue = ( String ) list.get( 1 );
			final Long quantityValue = ( Long ) list.get( 2 );
			final String payloadValue = ( String ) list.get( 3 );
			final String appUserIdValue = ( String ) list.get( 4 );
			final String appUserEmailValue = ( String ) list.get( 5 );
			final PurchaseTypeMessage purchaseTypeMessage = ( PurchaseTypeMessage ) list.get( 6 );
			final ThemeMessage themeMessage = ( ThemeMessage ) list.get( 7 );
			final ResultCallback callback = new ResultCallback( reply, 14 );
			// The cast runs before the holder check, so a non-impl client fails here even when the
			// pay client is initialized.
			final PayHostApiImpl hostApi = ( PayHostApiImpl ) client;
			final SdkTheme theme = PayConverters.toSdkTheme( themeMessage );
			// The theme is stored in shared static state before the holder check, so it stays set
			// even when the call then throws because no client exists.
			PayHostApiImpl.currentTheme.set( theme );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final ProductId productId = new ProductId( productIdValue );
			Quantity quantity;
			if ( quantityValue != null )
				{
				// The Long is narrowed to int, and bits beyond 32 are dropped: for example
				// 4294967297 becomes 1 and 2147483648 becomes -2147483648.
				quantity = new Quantity( ( int ) quantityValue.longValue() );
				}
			else
				{
				quantity = null;
				}
			// Each optional string is wrapped only when present, so a null argument never yields a
			// wrapper around null.
			final OrderId orderId = orderIdValue != null ? new OrderId( orderIdValue ) : null;
			final DeveloperPayload developerPayload = payloadValue != null ? new DeveloperPayload( payloadValue ) : null;
			final AppUserId appUserId = appUserIdValue != null ? new AppUserId( appUserIdValue ) : null;
			final AppUserEmail appUserEmail = appUserEmailValue != null ? new AppUserEmail( appUserEmailValue ) : null;
			final ProductPurchaseParams productPurchaseParams = new ProductPurchaseParams(
				productId,
				quantity,
				orderId,
				developerPayload,
				appUserId,
				appUserEmail
			);
			// -1 marks an absent type; otherwise the lookup table maps the enum ordinal into the
			// labels tested below.
			int purchaseTypeIndex;
			if ( purchaseTypeMessage == null )
				{
				purchaseTypeIndex = -1;
				}
			else
				{
				purchaseTypeIndex = SwitchMaps.$SwitchMap$unnamed$PurchaseTypeMessage[ purchaseTypeMessage.ordinal() ];
				}
			PreferredPurchaseType preferredPurchaseType;
			// An absent type and label 1 both choose ONE_STEP, and label 2 chooses TWO_STEP.
			if ( purchaseTypeIndex != -1 )
				{
				if ( purchaseTypeIndex != 1 )
					{
					if ( purchaseTypeIndex != 2 )
						{
						// Any other lookup value ends the branch here without a purchase and
						// without writing to the reply.
						Branches.unreachable();
						return;
						}
					preferredPurchaseType = PreferredPurchaseType.TWO_STEP;
					}
				else
					{
					preferredPurchaseType = PreferredPurchaseType.ONE_STEP;
					}
				}
			else
				{
				preferredPurchaseType = PreferredPurchaseType.ONE_STEP;
				}
			// The theme is converted again for the purchase call itself, separately from the copy
			// stored in currentTheme.
			final SdkTheme sdkTheme = PayConverters.toSdkTheme( themeMessage );
			final PluginBinding binding = hostApi.binding;
			// Without an attached plugin binding, the purchase gets a null host.
			final PurchaseHost purchaseHost = binding != null ? new PurchaseHost( new PluginBindingWrapper( binding ) ) : null;
			final PayScope payScope = payInteractor.scope;
			// The deeplink comes from the pay scope's provider, so the scheme check applies to
			// that configured value and not to anything in the message.
			final Url url = payScope.deeplinkProvider.get();
			final String deeplink = url.getValue();
			// Scheme of the configured deeplink, empty when it has none
			final int schemeEnd = StringsKt.indexOf( deeplink, "://", 0, false );
			final String scheme = schemeEnd != -1 ? deeplink.substring( 0, schemeEnd ) : "";
			PendingResult result;
			// A scheme that fails the check produces a result that has already failed, and
			// payScope.purchase is never called.
			if ( !DeeplinkSchemeValidator.INSTANCE.isValid( scheme ) )
				{
				result = new PendingResult();
				final RuStorePaymentException.RuStorePaymentCommonException exception = new RuStorePaymentException.RuStorePaymentCommonException(
					"Invalid deeplink scheme. Scheme must contain only ASCII letters, digits, '+', '-', '.' and start with a letter",
					null,
					2,
					null
				);
				// The outcome is set under the result's lock and only while it is unset, so a
				// completed result is never overwritten.
				synchronized ( result )
					{
					if ( result.outcome == null )
						{
						final FailureValue failureValue = new FailureValue( exception );
						result.outcome = new CompletedOutcome( failureValue );
						// Success listeners and error listeners are each notified with the same
						// exception; the numeric flag is the only thing that sets the two
						// notifiers apart.
						ListenerQueue.dispatchAll( result.successListeners, new FailureNotifier( result, exception, 1 ) );
						ListenerQueue.dispatchAll( result.errorListeners, new FailureNotifier( result, exception, 0 ) );
						}
					}
				}
			else
				{
				PurchaseFlow purchaseFlow;
				// Maps the preferred type onto a flow singleton; the default arm returns without
				// replying.
				switch ( preferredPurchaseType )
					{
					case ONE_STEP:
						{
						purchaseFlow = OneStepPurchaseFlow.INSTANCE;
						break;
						}
					case TWO_STEP:
						{
						purchaseFlow = TwoStepPurchaseFlow.INSTANCE;
						break;
						}
					default:
						{
						Branches.unreachable();
						return;
						}
					}
				// The purchase runs with the chosen flow, the converted theme and the optional
				// host.
				result = payScope.purchase( productPurchaseParams, purchaseFlow, sdkTheme, purchaseHost );
				}
			// Success and error are attached in two separate subscribe calls, one with a null
			// error handler and one with a null success handler, both routed through the same
			// callback.
			result.subscribe( new CallbackBridge( 2, callback ), null );
			result.subscribe( null, new CallbackBridge( 3, callback ) );
			return;
			}
			// The same purchase path as branch 3, but without a purchase type, so indices shift
			// and the theme sits at index 6.
			case 4:
			{
			final List list = ( List ) message;
			final String productIdValue = ( String ) list.get( 0 );
			final String orderIdValue = ( String ) list.get( 1 );
			final Long quantityValue = ( Long ) list.get( 2 );
			final String payloadValue = ( String ) list.get( 3 );
			final String appUserIdValue = ( String ) list.get( 4 );
			final String appUserEmailValue = ( String ) list.get( 5 );
			// There is no purchase type argument, so the flow is always DefaultPurchaseFlow.
			final ThemeMessage themeMessage = ( ThemeMessage ) list.get( 6 );
			final ResultCallback callback = new ResultCallback( reply, 18 );
			final PayHostApiImpl hostApi = ( PayHostApiImpl ) client;
			final SdkTheme theme = PayConverters.toSdkTheme( themeMessage );
			// As in branch 3, the shared theme is set before the holder check can throw.
			PayHostApiImpl.currentTheme.set( theme );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final ProductId productId = new ProductId( productIdValue );
			Quantity quantity;
			if ( quantityValue != null )
				{
				quantity = new Quantity( ( int ) quantityValue.longValue() );
				}
			else
				{
				quantity = null;
				}
			final OrderId orderId = orderIdValue != null ? new OrderId( orderIdValue ) : null;
			final DeveloperPayload developerPayload = payloadValue != null ? new DeveloperPayload( payloadValue ) : null;
			final AppUserId appUserId = appUserIdValue != null ? new AppUserId( appUserIdValue ) : null;
			final AppUserEmail appUserEmail = appUserEmailValue != null ? new AppUserEmail( appUserEmailValue ) : null;
			final ProductPurchaseParams productPurchaseParams = new ProductPurchaseParams(
				productId,
				quantity,
				orderId,
				developerPayload,
				appUserId,
				appUserEmail
			);
			final SdkTheme sdkTheme = PayConverters.toSdkTheme( themeMessage );
			final PluginBinding binding = hostApi.binding;
			final PurchaseHost purchaseHost = binding != null ? new PurchaseHost( new PluginBindingWrapper( binding ) ) : null;
			final PayScope payScope = payInteractor.scope;
			final Url url = payScope.deeplinkProvider.get();
			final String deeplink = url.getValue();
			// Scheme of the configured deeplink, empty when it has none
			final int schemeEnd = StringsKt.indexOf( deeplink, "://", 0, false );
			final String scheme = schemeEnd != -1 ? deeplink.substring( 0, schemeEnd ) : "";
			PendingResult result;
			if ( !DeeplinkSchemeValidator.INSTANCE.isValid( scheme ) )
				{
				result = new PendingResult();
				final RuStorePaymentException.RuStorePaymentCommonException exception = new RuStorePaymentException.RuStorePaymentCommonException(
					"Invalid deeplink scheme. Scheme must contain only ASCII letters, digits, '+', '-', '.' and start with a letter",
					null,
					2,
					null
				);
				synchronized ( result )
					{
					if ( result.outcome == null )
						{
						final FailureValue failureValue = new FailureValue( exception );
						result.outcome = new CompletedOutcome( failureValue );
						ListenerQueue.dispatchAll( result.successListeners, new FailureNotifier( result, exception, 1 ) );
						ListenerQueue.dispatchAll( result.errorListeners, new FailureNotifier( result, exception, 0 ) );
						}
					}
				}
			else
				{
				// The deeplink scheme check above applies here exactly as in branch 3; only the
				// flow object differs.
				result = payScope.purchase( productPurchaseParams, DefaultPurchaseFlow.INSTANCE, sdkTheme, purchaseHost );
				}
			// Failures and successes reach the callback through the same pair of subscriptions as
			// in branch 3.
			result.subscribe( new CallbackBridge( 2, callback ), null );
			result.subscribe( null, new CallbackBridge( 3, callback ) );
			return;
			}
			// Confirms a purchase: reads the purchase id at index 0 and an optional developer
			// payload at index 1, logs an analytics event, and then sends the confirm request.
			case 5:
			{
			final List list = ( List ) message;
			final String purchaseIdValue = ( String ) list.get( 0 );
			final String payloadValue = ( String ) list.get( 1 );
			final ResultCallback callback = new ResultCallback( reply, 16 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final PurchaseId purchaseId = new PurchaseId( purchaseIdValue );
			final DeveloperPayload developerPayload = payloadValue != null ? new DeveloperPayload( payloadValue ) : null;
			// Holds the three SDK identity pairs that open the common analytics parameters.
			final Pair[] pairs = new Pair[ 3 ];
			final PayScope payScope = payInteractor.scope;
			final PayAnalytics analytics = payScope.analytics;
			final MapBuilder eventParams = new MapBuilder();
			final MapBuilder commonParams = new MapBuilder();
			final SdkTypeInfo sdkTypeInfo = analytics.sdkInfoSource.provider.get();
			pairs[ 0 ] = new Pair( "sdkName", "ru.rustore.sdk:pay" );
			final String sdkType = sdkTypeInfo.type;
			pairs[ 1 ] = new Pair( "sdkType", sdkType );
			pairs[ 2 ] = new Pair( "sdkVersion", "11.0.0" );
			// Common parameters are gathered first and then copied into the event map, so the
			// event-specific purchaseId is added on top of them.
			commonParams.putAll( MapsKt.mapOf( pairs ) );
			// The sandbox flag is recorded as 1 when enabled and as 0 otherwise.
			final boolean sandbox = analytics.sandboxSource.get().enabled;
			String sandboxValue;
			if ( sandbox )
				{
				sandboxValue = "1";
				}
			else
				{
				if ( sandbox )
					{
					Branches.unreachable();
					return;
					}
				sandboxValue = "0";
				}
			commonParams.put( "sandbox", sandboxValue );
			// Records true when the store's current state is not the installed state. For example,
			// a sandbox-disabled build with the store installed logs sandbox 0 and without_rustore
			// false.
			commonParams.put( "without_rustore", String.valueOf( !( analytics.environment.store.state.current.get() instanceof RuStoreInstalledState ) ) );
			final String packageName = analytics.context.getPackageName();
			commonParams.put( "package_name", packageName );
			// build freezes the common map before its entries are copied into the event map.
			eventParams.putAll( commonParams.build() );
			eventParams.put( "purchaseId", purchaseId.getValue() );
			final Map builtParams = eventParams.build();
			// The event is logged before the request is scheduled, so it is recorded even when the
			// confirmation later fails.
			analytics.eventLogger.log( "paySheet.purchaseProduct.confirmed", builtParams );
			final ConfirmPurchaseScope confirmScope = payScope.confirmScope;
			final PurchaseActionRemote remote = confirmScope.remote;
			final PurchaseActionApi api = remote.api;
			final PurchaseActionNetwork network = api.network;
			// Confirmation carries the payload alongside the id, and a null payload is passed as
			// null.
			final ConfirmPurchaseRequest confirmRequest = new ConfirmPurchaseRequest( purchaseId, developerPayload );
			final ValueTask valueTask = new ValueTask( confirmRequest );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			final BoundFunctionReference createRequest = new BoundFunctionReference( 1, network.requestFactory, RequestFactory.class, "createRequest", "createRequest(Lru/rustore/sdk/pay/internal/network/connection/RequestType;)Lru/rustore/sdk/reactive/single/Single;", 0, 6 );
			// The chain creates the request through the network's factory, maps the raw response
			// through the action API, applies the confirm mapper, and ends with a handler bound to
			// this purchase id and the confirm scope.
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain(
						Operators.chain( new ChainedSingle( task, createRequest, 1, false ), new ActionResponseMapper( api, 1 ) ),
						ActionMappers.CONFIRM
					),
					new ConfirmResultHandler( purchaseId, confirmScope )
				)
			);
			// Confirm uses the bridge variants 0 and 1, not the 2 and 3 used by the purchase
			// branches.
			result.subscribe( new CallbackBridge( 0, callback ), null );
			result.subscribe( null, new CallbackBridge( 1, callback ) );
			return;
			}
			// Acknowledges a purchase using the purchase id, an acknowledgement state and an
			// optional payload at indices 0, 1 and 2.
			case 6:
			{
			final List list = ( List ) message;
			final String purchaseIdValue = ( String ) list.get( 0 );
			final AcknowledgementStateMessage acknowledgementStateMessage = ( AcknowledgementStateMessage ) list.get( 1 );
			final String payloadValue = ( String ) list.get( 2 );
			final ResultCallback callback = new ResultCallback( reply, 20 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final PurchaseId purchaseId = new PurchaseId( purchaseIdValue );
			// The state message is converted without a null check, unlike branch 1, which checks
			// for null first.
			final AcknowledgementState convertedState = PayConverters.toAcknowledgementState( acknowledgementStateMessage );
			// A state that converts to null is sent as UNKNOWN, so the request always carries a
			// state.
			final AcknowledgementState acknowledgementState = convertedState == null ? AcknowledgementState.UNKNOWN : convertedState;
			final DeveloperPayload developerPayload = payloadValue != null ? new DeveloperPayload( payloadValue ) : null;
			final PayScope payScope = payInteractor.scope;
			final AcknowledgeScope acknowledgeScope = payScope.acknowledgeScope;
			final AcknowledgeRepository repository = acknowledgeScope.repository;
			final AcknowledgeDataSource dataSource = repository.dataSource;
			// The data source is passed into the request value along with the id, the state and
			// the payload.
			final AcknowledgeRequest acknowledgeRequest = new AcknowledgeRequest( purchaseId, dataSource, acknowledgementState, developerPayload, 2 );
			final ValueTask valueTask = new ValueTask( acknowledgeRequest );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			final BoundMethodReference createRequest = new BoundMethodReference( 1, dataSource.requestFactory, RequestFactory.class, "createRequest", "createRequest(Lru/rustore/sdk/pay/internal/network/connection/RequestType;)Lru/rustore/sdk/reactive/single/Single;", 0, 22 );
			// The repository maps the response, and AcknowledgementStateMapper.mapToModel then
			// turns the returned string into an AcknowledgementState for delivery.
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain( new ChainedSingle( task, createRequest, 1, false ), new RepositoryResponseMapper( 19, repository ) ),
					new BoundMethodReference( 1, acknowledgeScope.mapper, AcknowledgementStateMapper.class, "mapToModel", "mapToModel(Ljava/lang/String;)Lru/rustore/sdk/pay/model/AcknowledgementState;", 0, 4 )
				)
			);
			// The caller receives the resulting acknowledgement state, not the request's own
			// state.
			PayConverters.deliver( callback, new ResultListener( 17 ), result );
			return;
			}
			// Cancels a purchase by the id at index 0, logging a cancelled event first with the
			// same common parameters that branch 5 uses.
			case 7:
			{
			final String purchaseIdValue = ( String ) ( ( List ) message ).get( 0 );
			final ResultCallback callback = new ResultCallback( reply, 17 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			// The pair array is allocated before the interactor lookup, but it is filled in the
			// same order as in branch 5.
			final Pair[] pairs = new Pair[ 3 ];
			final PayInteractor payInteractor = holder.component.getValue().interactor();
			final PurchaseId purchaseId = new PurchaseId( purchaseIdValue );
			final PayScope payScope = payInteractor.scope;
			final PayAnalytics analytics = payScope.analytics;
			final MapBuilder eventParams = new MapBuilder();
			final MapBuilder commonParams = new MapBuilder();
			final SdkTypeInfo sdkTypeInfo = analytics.sdkInfoSource.provider.get();
			pairs[ 0 ] = new Pair( "sdkName", "ru.rustore.sdk:pay" );
			final String sdkType = sdkTypeInfo.type;
			pairs[ 1 ] = new Pair( "sdkType", sdkType );
			pairs[ 2 ] = new Pair( "sdkVersion", "11.0.0" );
			commonParams.putAll( MapsKt.mapOf( pairs ) );
			final boolean sandbox = analytics.sandboxSource.get().enabled;
			String sandboxValue;
			if ( sandbox )
				{
				sandboxValue = "1";
				}
			else
				{
				if ( sandbox )
					{
					Branches.unreachable();
					return;
					}
				sandboxValue = "0";
				}
			commonParams.put( "sandbox", sandboxValue );
			commonParams.put( "without_rustore", String.valueOf( !( analytics.environment.store.state.current.get() instanceof RuStoreInstalledState ) ) );
			final String packageName = analytics.context.getPackageName();
			commonParams.put( "package_name", packageName );
			eventParams.putAll( commonParams.build() );
			eventParams.put( "purchaseId", purchaseId.getValue() );
			final Map builtParams = eventParams.build();
			// Only the event name differs from the confirm branch, so changes to the common
			// parameters must be made in both places.
			analytics.eventLogger.log( "paySheet.purchaseProduct.cancelled", builtParams );
			final CancelPurchaseScope cancelScope = payScope.cancelScope;
			final PurchaseActionRemote remote = cancelScope.remote;
			final PurchaseActionApi api = remote.api;
			final PurchaseActionNetwork network = api.network;
			// The same QueryHolder type as the single-purchase lookup is used, but with flag 0
			// instead of 1.
			final QueryHolder queryHolder = new QueryHolder( purchaseId, 0 );
			final ValueTask valueTask = new ValueTask( queryHolder );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			final BoundFunctionReference createRequest = new BoundFunctionReference( 1, network.requestFactory, RequestFactory.class, "createRequest", "createRequest(Lru/rustore/sdk/pay/internal/network/connection/RequestType;)Lru/rustore/sdk/reactive/single/Single;", 0, 4 );
			// This mirrors the confirm chain, with the action API's mapper variant 0, the CANCEL
			// mapper and a cancel handler bound to the purchase id and the cancel scope.
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain(
						Operators.chain( new ChainedSingle( task, createRequest, 1, false ), new ActionResponseMapper( api, 0 ) ),
						ActionMappers.CANCEL
					),
					new CancelResultHandler( purchaseId, cancelScope )
				)
			);
			result.subscribe( new CallbackBridge( 0, callback ), null );
			result.subscribe( null, new CallbackBridge( 1, callback ) );
			return;
			}
			// Any actionId outside 0 to 7 lands here and loads subscription products; the message
			// is not read.
			default:
			{
			final ResultCallback callback = new ResultCallback( reply, 19 );
			final PayClientHolder holder = PayClientHolder.instance;
			if ( holder == null )
				{
				throw new RuStorePaymentException.RuStorePayClientNotCreated(
					"To get an instance of the RuStorePayClient, you must first initialize it",
					null,
					2,
					null
				);
				}
			// Subscription products come from the subscriptions module's repository rather than
			// from the products scope used in branch 2.
			final SubscriptionsModule subscriptionsModule = holder.component.getValue().interactor().scope.subscriptionsModule;
			final SubscriptionProductsRepository repository = subscriptionsModule.repository;
			final SubscriptionProductsDataSource dataSource = repository.dataSource;
			// The request carries no arguments, so one shared request instance is scheduled on
			// every call.
			final SubscriptionProductsRequest request = SubscriptionProductsRequest.INSTANCE;
			final ValueTask valueTask = new ValueTask( request );
			final TaskDispatcher dispatcher = TaskSchedulers.dispatcher();
			final ScheduledTask task = Flows.schedule( dispatcher, valueTask, dispatcher );
			final BoundMethodReference createRequest = new BoundMethodReference( 1, dataSource.requestFactory, RequestFactory.class, "createRequest", "createRequest(Lru/rustore/sdk/pay/internal/network/connection/RequestType;)Lru/rustore/sdk/reactive/single/Single;", 0, 23 );
			// The repository maps the response, and ScopeMapper then maps it with the
			// subscriptions module before PayConverters.deliver sends it to the callback.
			final PendingResult result = Singles.toResult(
				Operators.chain(
					Operators.chain( new ChainedSingle( task, createRequest, 1, false ), new RepositoryResponseMapper( 16, repository ) ),
					new ScopeMapper( 0, subscriptionsModule )
				)
			);
			PayConverters.deliver( callback, new ResultListener( 16 ), result );
			return;
			}
			}
		}
	}
