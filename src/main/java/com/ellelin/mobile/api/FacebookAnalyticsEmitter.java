/*
 * Maps statistics data and events onto one abstract emit(event name, params) call that subclasses
 * implement for Facebook analytics, then passes each item on to the superclass. Events are
 * translated through the config's convert, while raw data uses its type as the event name. The
 * constructor calls init on the given FacebookApi after the superclass has received the config.
 */
package com.ellelin.mobile.api;

import com.ellelin.mobile.statistics.StatisticsData;
import com.ellelin.mobile.statistics.StatisticsEvent;
import com.ellelin.mobile.statistics.emitters.ConfigurableEmitter;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Duplicates")
public abstract class FacebookAnalyticsEmitter extends ConfigurableEmitter<FacebookAnalyticsConfig.FacebookAnalyticsEvent, FacebookAnalyticsConfig> {

    protected FacebookAnalyticsConfig config;

    public abstract void emit(String event, Map<String, String> params);

    @Override
    protected void configure(FacebookAnalyticsConfig config) {
        this.config = config;
    }

    @Override
    public void emit(StatisticsData data) {
        Map<String, String> dataStorage = new HashMap<>(data.data);
        String eventName = dataStorage.remove(data.getType());
        emit(data.getType(), dataStorage);
        super.emit(data);
    }

    @Override
    public final void emit(StatisticsEvent event) {
        // Uses the config field set by configure, so configure must have run before an event
        // arrives.
        FacebookAnalyticsConfig.FacebookAnalyticsEvent facebookEvent = config.convert(event);
        emit(facebookEvent.event, facebookEvent.params);
        super.emit(event);
    }

    public String emitterTag() {
        return "FacebookAnalytics";
    }

    public FacebookAnalyticsEmitter(FacebookApi api, FacebookAnalyticsConfig config) {
        super(config);
        api.init();
    }


}
