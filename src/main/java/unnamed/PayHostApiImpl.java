/*
 * Follows the plugin's lifecycle. Attaching to the engine registers every operation's handler,
 * attaching to an activity stores its binding, and detaching clears the binding.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import ru.rustore.sdk.pay.model.SdkTheme;

/** The plugin: registers the host API with the engine and keeps the activity binding. */
public final class PayHostApiImpl
	implements PayHostApi
	{
	/** The theme of the latest purchase request. */
	public static final AtomicReference<SdkTheme> currentTheme = new AtomicReference<>( SdkTheme.LIGHT );
	/**
	 * Null until onAttachedToActivity is called, and null again after onDetachedFromActivity.
	 */
	PluginBinding binding;

	public void onAttachedToEngine( final BinaryMessenger messenger )
		{
		PayHostApi.setUp( messenger, this );
		}

	public void onAttachedToActivity( final PluginBinding binding )
		{
		this.binding = binding;
		}

	public void onDetachedFromActivity()
		{
		this.binding = null;
		}
	}
