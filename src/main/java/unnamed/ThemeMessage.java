/*
 * Theme a purchase message can carry. Only DARK moves the SDK off the light theme.
 */
package unnamed;

enum ThemeMessage
	{
	LIGHT, DARK
	}
