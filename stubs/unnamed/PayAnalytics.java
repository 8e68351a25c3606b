// Stand-in for the payment SDK's analytics, which no registry here serves. The events are kept
// in memory instead of being sent.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

final class PayAnalytics
	{
	final SdkInfoSource sdkInfoSource = new SdkInfoSource();
	final Supplier<SandboxFlag> sandboxSource;
	final PayEnvironment environment = new PayEnvironment();
	final Context context;
	final EventLogger eventLogger = new EventLogger();

	PayAnalytics( final String packageName, final boolean sandbox )
		{
		final SandboxFlag flag = new SandboxFlag( sandbox );
		this.sandboxSource = () -> flag;
		this.context = new Context( packageName );
		}
	}

final class SdkInfoSource
	{
	final Supplier<SdkTypeInfo> provider = SdkTypeInfo::new;
	}

final class SdkTypeInfo
	{
	final String type = "flutter";
	}

final class SandboxFlag
	{
	final boolean enabled;

	SandboxFlag( final boolean enabled )
		{
		this.enabled = enabled;
		}
	}

final class PayEnvironment
	{
	final StoreEnvironment store = new StoreEnvironment();
	}

final class StoreEnvironment
	{
	final StoreStateSource state = new StoreStateSource();
	}

final class StoreStateSource
	{
	// The store app is not installed here
	final AtomicReference<RuStoreState> current = new AtomicReference<>( new RuStoreState() );
	}

class RuStoreState
	{
	}

final class RuStoreInstalledState
	extends RuStoreState
	{
	}

/** The app's context. */
final class Context
	{
	final String packageName;

	Context( final String packageName )
		{
		this.packageName = packageName;
		}

	String getPackageName()
		{
		return packageName;
		}
	}

final class EventLogger
	{
	final List<String> events = new ArrayList<>();

	void log( final String name, final Map<String, String> params )
		{
		events.add( name + " " + params );
		}
	}
