/*
 * Acknowledgement states from channel messages. PayConverters maps each one to the SDK constant
 * with the same name, so the names must stay equal.
 */
package unnamed;

enum AcknowledgementStateMessage
	{
	ACKNOWLEDGED, NOT_ACKNOWLEDGED, UNKNOWN
	}
