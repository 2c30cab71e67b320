/*
 * Wraps a media metadata analytics callback as a ListenerSet.Event, so a listener set can call it
 * once per AnalyticsListener. The event time and metadata are captured once. invoke forwards them,
 * with each listener, to one of two static methods of DefaultAnalyticsCollector.
 */
package unnamed;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventDispatcher
implements ListenerSet.Event {
    public final int kind;
    public final AnalyticsListener.EventTime eventTime;
    public final MediaMetadata metadata;

    public AnalyticsEventDispatcher(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.metadata = mediaMetadata;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 calls k, and every other value calls b0, both with the same captured event time
        // and metadata.
        switch (this.kind) {
            case 0: {
                DefaultAnalyticsCollector.k(this.eventTime, this.metadata, (AnalyticsListener)listener);
                return;
            }
            default: {
                DefaultAnalyticsCollector.b0(this.eventTime, this.metadata, (AnalyticsListener)listener);
                return;
            }
        }
    }
}
