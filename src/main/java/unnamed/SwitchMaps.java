/*
 * Case numbers for switching on message enums. Entry i is the case for ordinal i, so
 * ProductTypeMessage.SUBSCRIPTION, ordinal 2, is case 3.
 */
package unnamed;

/**
 * The dispatcher's switch tables: each message constant's case number, by ordinal. The message
 * enums declare their constants in case order.
 */
final class SwitchMaps
	{
	static final int[] $SwitchMap$unnamed$ProductTypeMessage = { 1, 2, 3 };
	static final int[] $SwitchMap$unnamed$PurchaseStatusMessage = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	static final int[] $SwitchMap$unnamed$PurchaseTypeMessage = { 1, 2 };
	}
