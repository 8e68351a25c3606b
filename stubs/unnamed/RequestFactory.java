// Stand-in for the payment SDK's network layer and its billing server, neither of which can be
// had here. The server keeps its catalog and purchases in memory and never takes a payment.
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseStatus;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.RuStorePaymentException;

/**
 * Serves billing requests from two shared static maps: the product catalog, and the purchases
 * keyed by id. Each request object reads or changes these maps when its answer() runs, and
 * createRequest only wraps answer() in a Callable, so nothing is looked up until that Callable is
 * called. A missing product or purchase then throws a RuStorePaymentCommonException. New purchase
 * ids are the purchase count plus one. A new purchase's status follows the paying flag and the
 * preferred type. Confirming needs PAID, and cancelling needs INVOICE_CREATED or PAID. Most
 * response mappers hand their input on unchanged: the id-18 ScopeMapper turns stored purchase
 * records into Purchase models, and the confirm and cancel mappers give null.
 */
interface RequestType
	{
	Object answer();
	}

final class RequestFactory
	{
	/** The console's catalog, by product id. */
	static final Map<String, Product> products = new LinkedHashMap<>();
	static final Map<String, PurchaseDto> purchases = new LinkedHashMap<>();
	/** No payment is taken here; only a test sets this, to have new purchases come out paid. */
	static boolean paying;

	public Callable<Object> createRequest( final RequestType request )
		{
		return request::answer;
		}

	static Purchase createPurchase( final ProductPurchaseParams params, final PreferredPurchaseType type )
		{
		final Product product = products.get( params.productId().value() );
		if ( product == null )
			{
			throw error( "Product " + params.productId().value() + " is not in the catalog" );
			}
		final String id = String.valueOf( purchases.size() + 1 );
		final ProductPurchaseStatus status = !paying ? ProductPurchaseStatus.INVOICE_CREATED : type == PreferredPurchaseType.TWO_STEP ? ProductPurchaseStatus.PAID : ProductPurchaseStatus.CONFIRMED;
		final PurchaseDto dto = new PurchaseDto( new PurchaseId( id ), product.type(), type, status, params );
		purchases.put( id, dto );
		return new PurchaseMapper().mapToModel( dto );
		}

	static PurchaseDto find( final PurchaseId purchaseId )
		{
		final PurchaseDto dto = purchases.get( purchaseId.value() );
		if ( dto == null )
			{
			throw error( "Purchase " + purchaseId.value() + " is not found" );
			}
		return dto;
		}

	static RuStorePaymentException error( final String message )
		{
		return new RuStorePaymentException.RuStorePaymentCommonException( message, null, 0, null );
		}
	}

final class PurchaseDto
	{
	final PurchaseId purchaseId;
	final ProductType productType;
	final PreferredPurchaseType purchaseType;
	Enum<?> status;
	AcknowledgementState acknowledgementState = AcknowledgementState.NOT_ACKNOWLEDGED;
	DeveloperPayload developerPayload;
	final ProductPurchaseParams params;

	PurchaseDto( final PurchaseId purchaseId, final ProductType productType, final PreferredPurchaseType purchaseType, final Enum<?> status, final ProductPurchaseParams params )
		{
		this.purchaseId = purchaseId;
		this.productType = productType;
		this.purchaseType = purchaseType;
		this.status = status;
		this.developerPayload = params.developerPayload();
		this.params = params;
		}
	}

/** Kind 1 gets the purchase, kind 0 cancels it. */
record QueryHolder( PurchaseId purchaseId, int kind )
	implements RequestType
	{
	@Override
	public Object answer()
		{
		final PurchaseDto dto = RequestFactory.find( purchaseId );
		if ( kind == 1 )
			{
			return dto;
			}
		if ( dto.status != ProductPurchaseStatus.INVOICE_CREATED && dto.status != ProductPurchaseStatus.PAID )
			{
			throw RequestFactory.error( "Purchase " + purchaseId.value() + " is " + dto.status + " and can't be cancelled" );
			}
		dto.status = ProductPurchaseStatus.CANCELLED;
		return dto;
		}
	}

/** The purchases that match every filter that is set. */
record PurchasesRequest( ProductType productType, Enum<?> status, AcknowledgementState acknowledgementState, int defaults )
	implements RequestType
	{
	@Override
	public Object answer()
		{
		return RequestFactory.purchases.values().stream()
			.filter( dto -> ( productType == null || productType == dto.productType ) && ( status == null || status == dto.status ) && ( acknowledgementState == null || acknowledgementState == dto.acknowledgementState ) )
			.toList();
		}
	}

record ConfirmPurchaseRequest( PurchaseId purchaseId, DeveloperPayload developerPayload )
	implements RequestType
	{
	@Override
	public Object answer()
		{
		final PurchaseDto dto = RequestFactory.find( purchaseId );
		if ( dto.status != ProductPurchaseStatus.PAID )
			{
			throw RequestFactory.error( "Purchase " + purchaseId.value() + " is " + dto.status + ", not PAID" );
			}
		dto.status = ProductPurchaseStatus.CONFIRMED;
		if ( developerPayload != null )
			{
			dto.developerPayload = developerPayload;
			}
		return dto;
		}
	}

record AcknowledgeRequest( PurchaseId purchaseId, AcknowledgeDataSource dataSource, AcknowledgementState state, DeveloperPayload developerPayload, int defaults )
	implements RequestType
	{
	@Override
	public Object answer()
		{
		final PurchaseDto dto = RequestFactory.find( purchaseId );
		dto.acknowledgementState = state;
		if ( developerPayload != null )
			{
			dto.developerPayload = developerPayload;
			}
		return state.name();
		}
	}

record ProductsRequestBuilder( ProductsScope scope, int defaults )
	implements RequestType
	{
	@Override
	public Object answer()
		{
		return List.copyOf( RequestFactory.products.values() );
		}
	}

enum SubscriptionProductsRequest
	implements RequestType
	{
	INSTANCE;

	@Override
	public Object answer()
		{
		return RequestFactory.products.values().stream().filter( product -> product.type() == ProductType.SUBSCRIPTION ).toList();
		}
	}

final class ItemMapper
	extends BoundFunctionReference
	{
	ItemMapper( final int arity, final RequestFactory requestFactory )
		{
		super( arity, requestFactory, RequestFactory.class, "createRequest", null, 0, 0 );
		}

	ItemMapper( final int arity, final Object receiver, final Class<?> owner, final String name, final String signature, final int flags, final int id )
		{
		super( arity, receiver, owner, name, signature, flags, id );
		}
	}

/** The server answers in the SDK's own form, so the answer passes on as it is. */
class NetworkResponseMapper
	implements Function<Object, Object>
	{
	NetworkResponseMapper( final Object scope, final int id )
		{
		}

	@Override
	public final Object apply( final Object answer )
		{
		return answer;
		}
	}

final class ActionResponseMapper
	extends NetworkResponseMapper
	{
	ActionResponseMapper( final PurchaseActionApi api, final int id )
		{
		super( api, id );
		}
	}

final class RepositoryResponseMapper
	extends NetworkResponseMapper
	{
	RepositoryResponseMapper( final int id, final Object repository )
		{
		super( repository, id );
		}
	}

final class ProductsResponseMapper
	extends NetworkResponseMapper
	{
	static final ProductsResponseMapper INSTANCE = new ProductsResponseMapper();

	private ProductsResponseMapper()
		{
		super( null, 0 );
		}
	}

final class ConfirmResultHandler
	extends NetworkResponseMapper
	{
	ConfirmResultHandler( final PurchaseId purchaseId, final ConfirmPurchaseScope scope )
		{
		super( scope, 0 );
		}
	}

final class CancelResultHandler
	extends NetworkResponseMapper
	{
	CancelResultHandler( final PurchaseId purchaseId, final CancelPurchaseScope scope )
		{
		super( scope, 0 );
		}
	}

final class ActionMappers
	{
	// A confirmation or a cancellation answers the plugin with nothing
	static final Function<Object, Object> CONFIRM = answer -> null;
	static final Function<Object, Object> CANCEL = answer -> null;
	}

enum ProductsErrorMapper
	implements Function<Object, Object>
	{
	INSTANCE;

	@Override
	public Object apply( final Object error )
		{
		return error instanceof RuStorePaymentException ? error : new RuStorePaymentException.RuStorePaymentCommonException( ( ( Throwable ) error ).getMessage(), ( Throwable ) error, 0, null );
		}
	}

/** Id 18 maps a list of purchases with the scope's mapper; any other passes the answer on. */
record ScopeMapper( int id, Object scope )
	implements Function<Object, Object>
	{
	@Override
	public Object apply( final Object answer )
		{
		if ( id != 18 )
			{
			return answer;
			}
		final PurchaseMapper mapper = ( ( PurchaseDataScope ) scope ).mapper;
		return ( ( List<?> ) answer ).stream().map( dto -> mapper.mapToModel( ( PurchaseDto ) dto ) ).toList();
		}
	}

final class PurchaseMapper
	{
	public Purchase mapToModel( final PurchaseDto dto )
		{
		return new Purchase( dto.purchaseId, dto.productType, dto.purchaseType, dto.status, dto.acknowledgementState, dto.developerPayload, dto.params );
		}
	}

final class AcknowledgementStateMapper
	{
	public AcknowledgementState mapToModel( final String name )
		{
		return AcknowledgementState.valueOf( name );
		}
	}

enum DeeplinkSchemeValidator
	{
	INSTANCE;

	/** An ASCII letter, then only letters, digits, '+', '-' and '.'. */
	boolean isValid( final String scheme )
		{
		return scheme.matches( "[A-Za-z][A-Za-z0-9+.-]*" );
		}
	}
