// Stand-ins for the Kotlin standard library under the shrunk names the plugin's build gave it;
// the JDK does their work.
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** A function reference bound to its receiver: calls owner's method of that name on it. */
class BoundFunctionReference
	implements Function<Object, Object>
	{
	final Object receiver;
	final Method method;

	BoundFunctionReference( final int arity, final Object receiver, final Class<?> owner, final String name, final String signature, final int flags, final int id )
		{
		this.receiver = receiver;
		this.method = Arrays.stream( owner.getMethods() ).filter( candidate -> candidate.getName().equals( name ) ).findFirst().orElseThrow();
		}

	@Override
	public final Object apply( final Object argument )
		{
		try
			{
			return method.invoke( receiver, argument );
			}
		catch ( final InvocationTargetException e )
			{
			// The method's own throw goes on as it is
			throw ( RuntimeException ) e.getCause();
			}
		catch ( final IllegalAccessException e )
			{
			throw new IllegalStateException( e );
			}
		}
	}

final class BoundMethodReference
	extends BoundFunctionReference
	{
	BoundMethodReference( final int arity, final Object receiver, final Class<?> owner, final String name, final String signature, final int flags, final int id )
		{
		super( arity, receiver, owner, name, signature, flags, id );
		}
	}

/** String functions. */
final class g74
	{
	static int w0( final String text, final String other, final int startIndex, final boolean ignoreCase, final int defaults )
		{
		return text.indexOf( other, startIndex );
		}
	}

/** A pair. */
record d33( String first, String second )
	{
	}

/** Map builders. */
final class gk2
	{
	static Map<String, String> d0( final d33[] pairs )
		{
		final Map<String, String> map = new LinkedHashMap<>();
		for ( final d33 pair : pairs )
			{
			map.put( pair.first(), pair.second() );
			}
		return map;
		}
	}

/** A map builder. */
final class rj2
	extends LinkedHashMap<String, String>
	{
	rj2 d()
		{
		return this;
		}
	}

final class Branches
	{
	static void unreachable()
		{
		throw new IllegalStateException( "Unreachable branch" );
		}
	}
