/*
 * Wraps one activity binding. The field is final, so a new binding needs a new wrapper.
 */
package unnamed;

/** Holds the activity binding for the SDK's PurchaseHost. */
final class PluginBindingWrapper
	{
	final PluginBinding binding;

	PluginBindingWrapper( final PluginBinding binding )
		{
		this.binding = binding;
		}
	}
