// Stand-in for the payment SDK's client, which no registry here serves.
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

final class PayClientHolder
	{
	static PayClientHolder instance;
	final Lazy<PayComponent> component;

	PayClientHolder( final Lazy<PayComponent> component )
		{
		this.component = component;
		}

	/** Creates the client, as the app does at its start. */
	static void init( final String packageName, final String deeplink, final boolean sandbox )
		{
		instance = new PayClientHolder( LazyKt.lazy( () -> new PayComponent( new PayInteractor( new PayScope( packageName, deeplink, sandbox ) ) ) ) );
		}
	}

final class PayComponent
	{
	final PayInteractor interactor;

	PayComponent( final PayInteractor interactor )
		{
		this.interactor = interactor;
		}

	PayInteractor interactor()
		{
		return interactor;
		}
	}

final class PayInteractor
	{
	final PayScope scope;

	PayInteractor( final PayScope scope )
		{
		this.scope = scope;
		}
	}
