/*
 * Drives the plugin end to end through its channel handlers against the in-process RequestFactory
 * catalog and purchase store. Each test starts with that static store emptied, a fresh client and
 * handlers captured from the messenger into a map. send runs one handler and insists on exactly
 * one reply. result also insists that the reply is a one-item success list, while assertError
 * matches the three-item error form. PayHostApiImpl.currentTheme is static and is not reset
 * between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;
import ru.rustore.sdk.pay.model.SubscriptionPurchaseStatus;

/** Sends channel messages to the plugin as the engine does and reads its replies. */
final class PaymentActionDispatcherTest
	{
	static final Product COINS = new Product( new ProductId( "coins" ), ProductType.CONSUMABLE_PRODUCT );
	static final Product PREMIUM = new Product( new ProductId( "premium" ), ProductType.SUBSCRIPTION );
	/**
	 * Maps each channel name to its handler. onAttachedToEngine fills it through handlers::put,
	 * which serves as the BinaryMessenger.
	 */
	final Map<String, PigeonMessageHandler> handlers = new HashMap<>();
	/**
	 * Every reply the current send got. It is cleared at the start of each send.
	 */
	final List<Object> replies = new ArrayList<>();

	@BeforeEach
	void start()
		{
		// The store is static and shared by the whole process. Clearing it lets each test's first
		// purchase get id 1, which getPurchase("1") relies on.
		RequestFactory.products.clear();
		RequestFactory.purchases.clear();
		// With paying false, new purchases stay INVOICE_CREATED unless a test turns it on.
		RequestFactory.paying = false;
		// A fresh client for every test, so its analytics event log starts empty.
		init( "shop://pay", false );
		RequestFactory.products.put( "coins", COINS );
		RequestFactory.products.put( "premium", PREMIUM );
		new PayHostApiImpl().onAttachedToEngine( handlers::put );
		}

	static void init( final String deeplink, final boolean sandbox )
		{
		PayClientHolder.init( "com.example.shop", deeplink, sandbox );
		}

	/** Sends the message and gives the one reply it got. */
	List<?> send( final String operation, final Object... arguments )
		{
		replies.clear();
		// The arguments go as one positional list, and replies::add acts as the MessageReply.
		handlers.get( "dev.flutter.pigeon.PayHostApi." + operation ).run( Arrays.asList( arguments ), replies::add );
		// No reply, or more than one, fails here.
		assertEquals( 1, replies.size() );
		return ( List<?> ) replies.get( 0 );
		}

	Object result( final String operation, final Object... arguments )
		{
		final List<?> reply = send( operation, arguments );
		// A success reply has one item, so an error's three items fail this check.
		assertEquals( 1, reply.size(), () -> "not a result: " + reply );
		return reply.get( 0 );
		}

	Purchase purchase( final String productId, final Long quantity, final PurchaseTypeMessage type )
		{
		// Positions are productId, orderId, quantity, developer payload, app user id, app user
		// email, purchase type and theme.
		return ( Purchase ) result( "purchase", productId, null, quantity, "payload", null, null, type, null );
		}

	static void assertError( final String message, final List<?> reply )
		{
		// The form ResultCallback.error builds: simple class name, message and null details.
		assertEquals( Arrays.asList( "RuStorePaymentCommonException", message, null ), reply );
		}

	static List<String> events()
		{
		// Reads the event log of the client made by the latest init. getValue builds the lazy
		// component on first use and reuses it after that.
		return PayClientHolder.instance.component.getValue().interactor().scope.analytics.eventLogger.events;
		}

	@Test
	void productsComeFromTheCatalog()
		{
		assertEquals( List.of( COINS, PREMIUM ), result( "getProducts" ) );
		// Only the SUBSCRIPTION product is kept.
		assertEquals( List.of( PREMIUM ), result( "getSubscriptionProducts" ) );
		}

	@Test
	void purchaseTakesTheTypeQuantityAndTheme()
		{
		assertEquals( PreferredPurchaseType.ONE_STEP, purchase( "coins", 3L, PurchaseTypeMessage.ONE_STEP ).purchaseType() );
		assertEquals( PreferredPurchaseType.TWO_STEP, purchase( "coins", 3L, PurchaseTypeMessage.TWO_STEP ).purchaseType() );
		// A null purchase type gives ONE_STEP.
		final Purchase purchase = purchase( "premium", 3L, null );
		assertEquals( PreferredPurchaseType.ONE_STEP, purchase.purchaseType() );
		assertEquals( ProductType.SUBSCRIPTION, purchase.productType() );
		assertEquals( 3, purchase.params().quantity().value() );
		// 4294967297 is 2^32 + 1. Narrowed to int it becomes 1, so only the low 32 bits of the
		// quantity survive.
		assertEquals( 1, purchase( "coins", 4294967297L, null ).params().quantity().value() );
		// DARK with every other argument null still succeeds and leaves currentTheme set to DARK.
		result( "purchase", "coins", null, null, null, null, null, null, ThemeMessage.DARK );
		assertEquals( SdkTheme.DARK, PayHostApiImpl.currentTheme.get() );
		// A product missing from the catalog gets an error reply instead of a thrown exception.
		assertError( "Product gems is not in the catalog", send( "purchase", "gems", null, null, null, null, null, null, null ) );
		}

	@Test
	void purchaseTwoStepIsTwoStep()
		{
		// purchaseTwoStep has no type position: productId, orderId, quantity, payload, user id,
		// email and theme.
		final Purchase purchase = ( Purchase ) result( "purchaseTwoStep", "coins", "order", 1L, null, null, null, ThemeMessage.LIGHT );
		assertEquals( PreferredPurchaseType.TWO_STEP, purchase.purchaseType() );
		// Without paying set, a new purchase stays INVOICE_CREATED.
		assertEquals( ProductPurchaseStatus.INVOICE_CREATED, purchase.status() );
		}

	@Test
	void anInvalidDeeplinkSchemeRefusesThePurchase()
		{
		// The first scheme starts with a digit and the second link has no scheme at all. Both must
		// be refused.
		for ( final String deeplink : List.of( "1shop://pay", "shop" ) )
			{
			init( deeplink, false );
			final List<?> reply = send( "purchase", "coins", null, null, null, null, null, null, null );
			assertEquals( "RuStorePaymentCommonException", reply.get( 0 ) );
			assertTrue( ( ( String ) reply.get( 1 ) ).startsWith( "Invalid deeplink scheme" ) );
			// purchaseTwoStep must refuse with an identical reply.
			assertEquals( reply, send( "purchaseTwoStep", "coins", null, null, null, null, null, null ) );
			}
		// Refused purchases never reach the store.
		assertTrue( RequestFactory.purchases.isEmpty() );
		}

	@Test
	void getPurchaseFindsAStoredPurchase()
		{
		final Purchase purchase = purchase( "coins", 1L, null );
		assertEquals( purchase, result( "getPurchase", "1" ) );
		// Id 9 was never given out.
		assertError( "Purchase 9 is not found", send( "getPurchase", "9" ) );
		}

	@Test
	void getPurchasesMatchesEveryFilter()
		{
		final Purchase coins = purchase( "coins", 1L, null );
		final Purchase premium = purchase( "premium", 1L, null );
		// With every filter null, every purchase comes back.
		assertEquals( List.of( coins, premium ), result( "getPurchases", null, null, null ) );
		assertEquals( List.of( premium ), result( "getPurchases", ProductTypeMessage.SUBSCRIPTION, null, null ) );
		assertEquals( List.of( coins, premium ), result( "getPurchases", null, PurchaseStatusMessage.INVOICE_CREATED, null ) );
		// Both purchases are still INVOICE_CREATED, so PAID matches neither of them.
		assertEquals( List.of(), result( "getPurchases", null, PurchaseStatusMessage.PAID, null ) );
		// Writes the stored status directly, because the ACTIVE filter must also match a
		// SubscriptionPurchaseStatus.
		RequestFactory.purchases.get( "2" ).status = SubscriptionPurchaseStatus.ACTIVE;
		assertEquals( List.of( "2" ), ids( result( "getPurchases", null, PurchaseStatusMessage.ACTIVE, null ) ) );
		// Only purchase 1 is acknowledged, so purchase 2 stays NOT_ACKNOWLEDGED.
		result( "updateAcknowledgementState", "1", AcknowledgementStateMessage.ACKNOWLEDGED, null );
		assertEquals( List.of( "1" ), ids( result( "getPurchases", null, null, AcknowledgementStateMessage.ACKNOWLEDGED ) ) );
		// Both filters must hold at once: only purchase 2 is both a subscription and not
		// acknowledged.
		assertEquals( List.of( "2" ), ids( result( "getPurchases", ProductTypeMessage.SUBSCRIPTION, null, AcknowledgementStateMessage.NOT_ACKNOWLEDGED ) ) );
		}

	static List<String> ids( final Object purchases )
		{
		return ( ( List<?> ) purchases ).stream().map( purchase -> ( ( Purchase ) purchase ).purchaseId().getValue() ).toList();
		}

	@Test
	void confirmTurnsAPaidPurchaseConfirmed()
		{
		// The sandbox flag shows up as sandbox=1 in the logged event.
		init( "shop://pay", true );
		RequestFactory.paying = true;
		// With paying on, a two-step purchase stops at PAID to await confirmation, while a
		// one-step purchase goes straight to CONFIRMED.
		assertEquals( ProductPurchaseStatus.PAID, purchase( "coins", 1L, PurchaseTypeMessage.TWO_STEP ).status() );
		assertEquals( ProductPurchaseStatus.CONFIRMED, purchase( "coins", 1L, PurchaseTypeMessage.ONE_STEP ).status() );
		// A void operation replies a one-item list holding null.
		assertEquals( Arrays.asList( ( Object ) null ), send( "confirmTwoStepPurchase", "1", "confirmed" ) );
		final Purchase confirmed = ( Purchase ) result( "getPurchase", "1" );
		assertEquals( ProductPurchaseStatus.CONFIRMED, confirmed.status() );
		assertEquals( "confirmed", confirmed.developerPayload().value() );
		// Only a PAID purchase can be confirmed, so confirming it a second time fails.
		assertError( "Purchase 1 is CONFIRMED, not PAID", send( "confirmTwoStepPurchase", "1", null ) );
		// The event carries the SDK info, sandbox flag, package name and purchase id, and the
		// confirm's event is the first one logged.
		assertEquals( "paySheet.purchaseProduct.confirmed {sdkName=ru.rustore.sdk:pay, sdkType=flutter, sdkVersion=11.0.0, sandbox=1, without_rustore=true, package_name=com.example.shop, purchaseId=1}", events().get( 0 ) );
		assertEquals( 2, events().size() );
		}

	@Test
	void acknowledgementStateIsStored()
		{
		purchase( "coins", 1L, null );
		// The reply is the SDK state, and the payload argument becomes the stored developer
		// payload.
		assertEquals( AcknowledgementState.ACKNOWLEDGED, result( "updateAcknowledgementState", "1", AcknowledgementStateMessage.ACKNOWLEDGED, "acknowledged" ) );
		final Purchase acknowledged = ( Purchase ) result( "getPurchase", "1" );
		assertEquals( AcknowledgementState.ACKNOWLEDGED, acknowledged.acknowledgementState() );
		assertEquals( "acknowledged", acknowledged.developerPayload().value() );
		// A null state is answered as UNKNOWN.
		assertEquals( AcknowledgementState.UNKNOWN, result( "updateAcknowledgementState", "1", null, null ) );
		}

	@Test
	void cancelTurnsAPurchaseCancelledOnce()
		{
		purchase( "coins", 1L, PurchaseTypeMessage.TWO_STEP );
		// Cancelling replies [null], as confirming does.
		assertEquals( Arrays.asList( ( Object ) null ), send( "cancelTwoStepPurchase", "1" ) );
		assertEquals( ProductPurchaseStatus.CANCELLED, ( ( Purchase ) result( "getPurchase", "1" ) ).status() );
		assertEquals( "paySheet.purchaseProduct.cancelled {sdkName=ru.rustore.sdk:pay, sdkType=flutter, sdkVersion=11.0.0, sandbox=0, without_rustore=true, package_name=com.example.shop, purchaseId=1}", events().get( 0 ) );
		// A second cancel fails, and the message names the current state.
		assertError( "Purchase 1 is CANCELLED and can't be cancelled", send( "cancelTwoStepPurchase", "1" ) );
		}

	@Test
	void beforeInitEveryOperationThrowsAndSendsNoReply()
		{
		// A null instance means no client has been created.
		PayClientHolder.instance = null;
		for ( final String operation : PayHostApi.OPERATIONS )
			{
			// Each handler throws out instead of replying. Eight nulls cover the longest argument
			// list.
			assertThrows( RuStorePaymentException.RuStorePayClientNotCreated.class, () -> send( operation, null, null, null, null, null, null, null, null ) );
			}
		// Reset here so the DARK check below shows that the failed purchase still stored its
		// theme.
		PayHostApiImpl.currentTheme.set( SdkTheme.LIGHT );
		assertThrows( RuStorePaymentException.RuStorePayClientNotCreated.class, () -> send( "purchase", "coins", null, null, null, null, null, null, ThemeMessage.DARK ) );
		// The theme is stored even though the client check throws, and the handler sends no reply.
		assertTrue( replies.isEmpty() );
		assertEquals( SdkTheme.DARK, PayHostApiImpl.currentTheme.get() );
		}
	}
