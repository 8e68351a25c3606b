/*
 * Converts channel message enums to the SDK's types and connects a PendingResult to the reply for
 * one channel message.
 */
package unnamed;

import ru.rustore.sdk.pay.model.AcknowledgementState;
import ru.rustore.sdk.pay.model.SdkTheme;

final class PayConverters
	{
	/** DARK gives DARK; anything else, a missing theme too, gives LIGHT. */
	static SdkTheme toSdkTheme( final ThemeMessage message )
		{
		return message == ThemeMessage.DARK ? SdkTheme.DARK : SdkTheme.LIGHT;
		}

	static AcknowledgementState toAcknowledgementState( final AcknowledgementStateMessage message )
		{
		// Null stays null. Otherwise the match is by constant name, so ACKNOWLEDGED gives
		// AcknowledgementState.ACKNOWLEDGED, and valueOf throws on a name the SDK lacks.
		return message == null ? null : AcknowledgementState.valueOf( message.name() );
		}

	/** Replies the result, mapped by the listener, or the error. */
	static void deliver( final ResultCallback callback, final ResultListener listener, final PendingResult result )
		{
		// Success runs the listener's mapping and then replies. A failure goes to CallbackBridge
		// kind 1, which replies with the error list.
		result.subscribe( value -> callback.success( listener.apply( value ) ), new CallbackBridge( 1, callback ) );
		}
	}
