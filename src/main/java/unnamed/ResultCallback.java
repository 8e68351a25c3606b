/*
 * Wraps the channel reply for one message. Each call to success or error sends a reply, and the
 * tests expect exactly one reply per message.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;

/** Replies to one channel message: a result as a one-item list, an error as [class, message, details]. */
final class ResultCallback
	{
	final MessageReply reply;
	// Names the operation only
	final int id;

	ResultCallback( final MessageReply reply, final int id )
		{
		this.reply = reply;
		this.id = id;
		}

	void success( final Object result )
		{
		reply.reply( Collections.singletonList( result ) );
		}

	void error( final Throwable error )
		{
		// Arrays.asList accepts the null details slot. For example, a
		// RuStorePaymentCommonException with message m replies [RuStorePaymentCommonException, m,
		// null].
		reply.reply( Arrays.asList( error.getClass().getSimpleName(), error.getMessage(), null ) );
		}
	}
