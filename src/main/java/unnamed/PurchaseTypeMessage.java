/*
 * Purchase type a purchase message asks for, declared in SwitchMaps case order.
 */
package unnamed;

enum PurchaseTypeMessage
	{
	ONE_STEP, TWO_STEP
	}
