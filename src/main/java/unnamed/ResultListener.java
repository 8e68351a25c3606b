/*
 * Passes each operation's result through unchanged as the value to reply.
 */
package unnamed;

import java.util.function.Function;

/** Maps an operation's result to the value replied; the SDK's models are replied as they are. */
final class ResultListener
	implements Function<Object, Object>
	{
	final int id;

	ResultListener( final int id )
		{
		this.id = id;
		}

	@Override
	public Object apply( final Object result )
		{
		return result;
		}
	}
