/*
 * A Function0 that defers one of two static calls on com.inmobi.media.x with the stored context
 * and settings, returning its result.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SdkInitFunction implements Function0 {
    public final int variant;
    public final Context context;
    public final com.inmobi.media.s settings;

    public SdkInitFunction(Context context, com.inmobi.media.s settings, int variant) {
        this.variant = variant;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        // Variant 0 calls a, and any other value calls b.
        switch (variant) {
            case 0:
                return com.inmobi.media.x.a(context, settings);
            default:
                return com.inmobi.media.x.b(context, settings);
        }
    }
}
