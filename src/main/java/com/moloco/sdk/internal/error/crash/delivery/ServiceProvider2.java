/*
 * A single no-argument supplier whose kind field picks what it builds from the stored context: an
 * app version, a native ad parser or a video player. createDelivery uses kind 0. Each invoke
 * builds its value again.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;

import com.moloco.sdk.internal.publisher.nativead.parser.NativeAdParserFactory;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.VideoPlayerFactory;

import kotlin.jvm.functions.Function0;

/** Supplies a context-derived value; kind selects which one. */
public final class ServiceProvider2 implements Function0 {
    public final int kind;
    public final Context context;

    public ServiceProvider2(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Context context = this.context;
        // The default branch covers every kind except 0 and 1, so kind 2 or -1 both produce a
        // video player.
        switch (kind) {
            case 0:
                return DeliveryModule.getAppVersion(context);
            case 1:
                return NativeAdParserFactory.create(context);
            default:
                return VideoPlayerFactory.Companion.create(context);
        }
    }
}
