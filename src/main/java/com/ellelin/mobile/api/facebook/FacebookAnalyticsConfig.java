/*
 * Defines the emitter config for Facebook analytics, whose convert step yields a
 * FacebookAnalyticsEvent holding a category, an event name and a string map of parameters.
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.statistics.emitters.EmitterConfig;

import java.util.Map;

public interface FacebookAnalyticsConfig extends EmitterConfig<FacebookAnalyticsConfig.FacebookAnalyticsEvent> {

    class FacebookAnalyticsEvent {
        public final String category;
        public final String event;
        public final Map<String, String> params;

        public FacebookAnalyticsEvent(String category, String event, Map<String, String> params) {
            this.category = category;
            this.event = event;
            this.params = params;
        }
    }

}
