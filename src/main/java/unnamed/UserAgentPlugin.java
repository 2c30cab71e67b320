/*
 * At class load, creates a logger named for Ktor's UserAgent plugin and a ComponentHandle built
 * from the name UserAgent, the config supplier instance and a setup step.
 */
package unnamed;

public abstract class UserAgentPlugin
{
    public static final PluginLogger LOGGER;
    public static final ComponentHandle PLUGIN;
    
    static {
        LOGGER = LoggerProvider.create("io.ktor.client.plugins.UserAgent");
        final UserAgentConfigSupplier supplier = UserAgentConfigSupplier.INSTANCE;
        final PluginSetup setup = new PluginSetup(4);
        PLUGIN = new ComponentHandle("UserAgent", supplier, setup);
    }
}
