// Stand-in for the payment SDK's reactive library, which no registry here serves. A single is a
// Callable, and all work runs on the calling thread.
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

/** A result that completes once and tells its listeners. */
final class PendingResult
	{
	CompletedOutcome outcome;
	final ListenerQueue successListeners = new ListenerQueue();
	final ListenerQueue errorListeners = new ListenerQueue();

	/** Keeps only the first outcome; a FailureValue completes it with an error. */
	synchronized void complete( final Object value )
		{
		if ( outcome != null )
			{
			return;
			}
		outcome = new CompletedOutcome( value );
		if ( value instanceof FailureValue failure )
			{
			ListenerQueue.dispatchAll( successListeners, new FailureNotifier( this, failure.exception(), 1 ) );
			ListenerQueue.dispatchAll( errorListeners, new FailureNotifier( this, failure.exception(), 0 ) );
			}
		else
			{
			ListenerQueue.dispatchAll( successListeners, listener -> listener.accept( value ) );
			errorListeners.clear();
			}
		}

	synchronized void subscribe( final Consumer<Object> onSuccess, final Consumer<Object> onError )
		{
		if ( outcome == null )
			{
			if ( onSuccess != null )
				{
				successListeners.add( onSuccess );
				}
			if ( onError != null )
				{
				errorListeners.add( onError );
				}
			return;
			}
		final Object value = outcome.value();
		final Consumer<Object> listener = value instanceof FailureValue ? onError : onSuccess;
		if ( listener != null )
			{
			listener.accept( value instanceof FailureValue failure ? failure.exception() : value );
			}
		}
	}

record CompletedOutcome( Object value )
	{
	}

record FailureValue( Throwable exception )
	{
	}

final class ListenerQueue
	extends ArrayList<Consumer<Object>>
	{
	static void dispatchAll( final ListenerQueue queue, final Consumer<Consumer<Object>> action )
		{
		queue.forEach( action );
		queue.clear();
		}
	}

/** Kind 0 passes the exception to an error listener, kind 1 drops a success listener. */
record FailureNotifier( PendingResult result, Throwable exception, int kind )
	implements Consumer<Consumer<Object>>
	{
	@Override
	public void accept( final Consumer<Object> listener )
		{
		if ( kind == 0 )
			{
			listener.accept( exception );
			}
		}
	}

record ValueTask( Object value )
	implements Callable<Object>
	{
	@Override
	public Object call()
		{
		return value;
		}
	}

final class TaskDispatcher
	implements Executor
	{
	@Override
	public void execute( final Runnable command )
		{
		command.run();
		}
	}

final class TaskScheduler
	{
	final TaskDispatcher dispatcher = new TaskDispatcher();
	}

final class TaskSchedulers
	{
	static final TaskScheduler scheduler = new TaskScheduler();

	static TaskDispatcher dispatcher()
		{
		return scheduler.dispatcher;
		}
	}

record ScheduledTask( Executor subscribeOn, Callable<?> source, Executor observeOn )
	implements Callable<Object>
	{
	@Override
	public Object call() throws Exception
		{
		return source.call();
		}
	}

final class Flows
	{
	static ScheduledTask schedule( final Executor subscribeOn, final Callable<?> source, final Executor observeOn )
		{
		return new ScheduledTask( subscribeOn, source, observeOn );
		}
	}

/** Kind 1 maps the value to a single and gives its value, kind 4 maps a thrown error to the error thrown, any other maps the value. */
record ChainedSingle( Callable<?> source, Function<Object, Object> mapper, int kind )
	implements Callable<Object>
	{
	ChainedSingle( final Callable<?> source, final Function<Object, Object> mapper, final int kind, final boolean delayError )
		{
		this( source, mapper, kind );
		}

	@Override
	public Object call() throws Exception
		{
		if ( kind == 4 )
			{
			try
				{
				return source.call();
				}
			catch ( final Exception e )
				{
				throw ( Exception ) mapper.apply( e );
				}
			}
		final Object value = mapper.apply( source.call() );
		return kind == 1 ? ( ( Callable<?> ) value ).call() : value;
		}
	}

final class Operators
	{
	static ChainedSingle chain( final Callable<?> source, final Function<Object, Object> mapper )
		{
		return new ChainedSingle( source, mapper, 0 );
		}
	}

final class Singles
	{
	/** Runs the single on the dispatcher and completes the result with its value or its error. */
	static PendingResult toResult( final Callable<?> single )
		{
		final PendingResult result = new PendingResult();
		TaskSchedulers.dispatcher().execute( () ->
			{
			Object value;
			try
				{
				value = single.call();
				}
			catch ( final Exception e )
				{
				value = new FailureValue( e );
				}
			result.complete( value );
			} );
		return result;
		}
	}
