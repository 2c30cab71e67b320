/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The SDK's state: settings, config, variant, location, dispatcher and logger.
 */
package unnamed;

public final class UsercentricsContext {
    public final Provider<ConfigState> configStateProvider = new Provider<>();
    public final Provider<SettingsHolder> settingsHolderProvider = new Provider<>();
    public final Provider<LocationState> locationStateProvider = new Provider<>();
    private final SettingsService settingsService = new SettingsService();
    private final Dispatcher dispatcher = new Dispatcher();
    private final Logger logger = new Logger();

    public SettingsService settingsService() {
        return settingsService;
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public Logger logger() {
        return logger;
    }

    public static final class Provider<T> {
        T value;

        public T getValue() {
            return value;
        }
    }

    public static final class SettingsService {
        public SettingsData data;
    }

    /** Runs a task and hands back its result. */
    public static final class Dispatcher {
        public Deferred dispatch(FetchTask task) {
            try {
                return new Deferred(task.run(), null);
            } catch (UsercentricsError e) {
                return new Deferred(null, e);
            }
        }
    }
}
