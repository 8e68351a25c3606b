// Stand-ins for parts of the Kotlin standard library that the plugin's build merged into its own
// classes; the JDK does their work.
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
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
		// Takes the first public method with that name and ignores the signature, unlike Kotlin,
		// whose reference calls the exact method that was compiled.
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

final class Branches
	{
	static void unreachable()
		{
		throw new IllegalStateException( "Unreachable branch" );
		}
	}
