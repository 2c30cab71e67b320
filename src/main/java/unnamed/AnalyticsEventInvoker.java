/*
 * Holds one analytics event's time, a session id and two long values, so a ListenerSet can deliver
 * them to a listener later. invoke picks one of two DefaultAnalyticsCollector helpers by type and
 * passes the stored values plus the listener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
   
   public final int type;
   
   public final AnalyticsListener.EventTime eventTime;
   public final String sessionId;
   public final long positionMs;
   public final long extraLong;
   
   public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, String sessionId, long positionMs, long extraLong, int type) {
      this.type = type;
      this.eventTime = eventTime;
      this.sessionId = sessionId;
      this.positionMs = positionMs;
      this.extraLong = extraLong;
   }
   
   /**
    * The listener must be an AnalyticsListener or the cast throws ClassCastException. Type 0 goes
    * to m0; every other value, negative ones included, goes to n0.
    */
   @Override
   public final void invoke(Object listener) {
      final int type = this.type;
      final AnalyticsListener.EventTime eventTime = this.eventTime;
      final String sessionId = this.sessionId;
      final long positionMs = this.positionMs;
      final long extraLong = this.extraLong;
      switch(type) {
         case  0:
          DefaultAnalyticsCollector.m0(eventTime, sessionId, positionMs, extraLong, (AnalyticsListener)listener);
         break;
         default:
          DefaultAnalyticsCollector.n0(eventTime, sessionId, positionMs, extraLong, (AnalyticsListener)listener);
      }
   }
   
}
