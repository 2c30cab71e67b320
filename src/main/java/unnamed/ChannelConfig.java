/*
 * Reads the default channel buffer size once, at class load, from a system property, defaulting to
 * 64 within 1..2147483646.
 */
package unnamed;

import kotlinx.coroutines.internal.SystemPropsKt;

public final class ChannelConfig {
    public static final ChannelConfig instance = new ChannelConfig();
    public static final int defaultBuffer;

    static {
        defaultBuffer = (int) SystemPropsKt.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
    }
}
