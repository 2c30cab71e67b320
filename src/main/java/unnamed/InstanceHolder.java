/*
 * Exposes one shared instance, created once when the class is initialized.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class InstanceHolder
{
    @NotNull
    public static final InstanceHolder INSTANCE;
    
    static {
        INSTANCE = new InstanceHolder();
    }
}
