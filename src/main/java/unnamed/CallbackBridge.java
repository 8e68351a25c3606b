/*
 * Adapts a ResultCallback into a Consumer that a PendingResult can call, choosing success or error
 * by kind. PayConverters.deliver uses kind 1 for the error side.
 */
package unnamed;

import java.util.function.Consumer;

/** Kinds 0 and 2 pass a result to the callback's success, 1 and 3 pass an error to its error. */
final class CallbackBridge
	implements Consumer<Object>
	{
	final int kind;
	final ResultCallback callback;

	CallbackBridge( final int kind, final ResultCallback callback )
		{
		this.kind = kind;
		this.callback = callback;
		}

	@Override
	public void accept( final Object value )
		{
		if ( kind == 1 || kind == 3 )
			{
			callback.error( ( Throwable ) value );
			}
		else
			{
			callback.success( value );
			}
		}
	}
