/*
 * Product types a getPurchases message can filter by, declared in SwitchMaps case order.
 */
package unnamed;

enum ProductTypeMessage
	{
	NON_CONSUMABLE_PRODUCT, CONSUMABLE_PRODUCT, SUBSCRIPTION
	}
