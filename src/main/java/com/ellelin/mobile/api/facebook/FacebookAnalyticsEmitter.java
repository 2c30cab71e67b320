/*
 * Turns statistics events into Facebook analytics calls. The config converts each event, then the
 * subclass hook emit(String, Map) sends its name and parameters, and after that the base emitter
 * also handles the event.
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.statistics.StatisticsData;
import com.ellelin.mobile.statistics.StatisticsEvent;
import com.ellelin.mobile.statistics.emitters.ConfigurableEmitter;

import java.util.HashMap;
import java.util.Map;

public abstract class FacebookAnalyticsEmitter extends ConfigurableEmitter<FacebookAnalyticsConfig.FacebookAnalyticsEvent, FacebookAnalyticsConfig> {

    protected FacebookAnalyticsConfig config;

    public FacebookAnalyticsEmitter(FacebookApi facebookApi, FacebookAnalyticsConfig config) {
        super(config);
        // Starts SDK initialisation on construction with the default listener, and FacebookApi
        // marks itself initialized when the protocol reports success.
        facebookApi.sdkInit(InitListener.DEFAULT);
    }

    @Override
    public final void emit(StatisticsEvent event) {
        // Relies on configure having stored the config, since the field is null until then. The
        // event's category is never passed to the hook.
        FacebookAnalyticsConfig.FacebookAnalyticsEvent analyticsEvent = config.convert(event);
        emit(analyticsEvent.event, analyticsEvent.params);
        super.emit(event);
    }

    public String emitterTag() {
        return "FacebookAnalytics";
    }

    @Override
    protected void configure(FacebookAnalyticsConfig config) {
        this.config = config;
    }

    @Override
    public void emit(StatisticsData data) {
        Map<String, String> params = new HashMap<>(data.data);
        String event = params.remove(data.getType());
        emit(event, params);
        super.emit(data);
    }

    public abstract void emit(String event, Map<String, String> params);

}
