/*
 * Wraps the Localytics SDK behind a small instance API. localyticsInit must run first: it stores
 * the current activity from the context provider, registers the SDK's lifecycle callbacks with the
 * track id, and installs a listener that forwards session events to a SessionListener. Each emit
 * or setter call posts its SDK call to that stored activity's UI thread, so it depends on the
 * activity set during init. The session listener can be set or replaced at any time, because the
 * forwarding code reads it only when an event is delivered.
 */
package com.ellelin.mobile.api.statistics.localytics;

import android.app.Activity;
import android.app.Application;

import com.localytics.android.AnalyticsListener;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.Map;

public final class LocalyticsSdk {

    private Activity activity;
    private SessionListener sessionListener;

    public void localyticsInit(final String trackId) {
        // The context is cast to BaseActivity, so a context of any other type throws
        // ClassCastException here.
        activity = (BaseActivity)AndroidModules.ContextProvider.getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Application application = activity.getApplication();
                // Registering on the Application lets the SDK observe the lifecycle of activities
                // from this point on, with trackId as the app key.
                application.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(application, trackId));

                Localytics.setAnalyticsListener(new AnalyticsListener() {
                    public void localyticsSessionWillOpen(final boolean isFirst, final boolean isUpload, final boolean isResume) {
                        // Each session callback moves to the rendering thread and reads
                        // sessionListener there, so a listener set after init is still used. Only
                        // isFirst is passed on; isUpload and isResume are dropped.
                        new RenderingThreadRunner().run(new Runnable() {
                            public void run() {
                                if (LocalyticsSdk.this.sessionListener != null) {
                                    LocalyticsSdk.this.sessionListener.onSessionWillOpen(isFirst);
                                }

                            }
                        });
                    }

                    public void localyticsSessionDidOpen(final boolean isFirst, final boolean isUpload, final boolean isResume) {
                        new RenderingThreadRunner().run(new Runnable() {
                            public void run() {
                                if (LocalyticsSdk.this.sessionListener != null) {
                                    LocalyticsSdk.this.sessionListener.onSessionDidOpen();
                                }

                            }
                        });
                    }

                    public void localyticsSessionWillClose() {
                        new RenderingThreadRunner().run(new Runnable() {
                            public void run() {
                                if (LocalyticsSdk.this.sessionListener != null) {
                                    LocalyticsSdk.this.sessionListener.onSessionWillClose();
                                }

                            }
                        });
                    }

                    // Tagged-event notifications from the SDK are received here but are not
                    // forwarded.
                    public void localyticsDidTagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
                    }
                });
            }
        });
    }

    public void localyticsEmit(final String event, final String[] params, final double value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When params is null, a null attribute map is passed to tagEvent.
                Map<String, String> eventAttributes = null;

                // params holds alternating keys and values
                if (params != null) {
                    eventAttributes = new HashMap<String, String>();
                    // Pairs are read two at a time, so {"a","1","b","2"} gives {a=1, b=2}, and a
                    // repeated key keeps its last value.
                    for (int i = 0; i < params.length; i = i + 2) {
                        eventAttributes.put(params[i], params[i + 1]);
                    }
                }

                // This event name is treated as a screen view named by the "value" attribute; for
                // example, params {"value","Home"} tags the screen "Home" and value is ignored.
                if ("Tag Screen".equals(event)) {
                    String screenName = eventAttributes.get("value");
                    Localytics.tagScreen(screenName);
                } else {
                    // A zero or negative value tags the event without a customer value. A positive
                    // value is truncated to a whole number, so 2.9 is sent as 2.
                    if (value <= 0) {
                        Localytics.tagEvent(event, eventAttributes);
                    } else {
                        Localytics.tagEvent(event, eventAttributes, (long) value);
                    }
                }
            }
        });
    }

    public void localyticsSetCustomDimension(final int key, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is passed unchanged to the SDK as the custom dimension index.
                Localytics.setCustomDimension(key, data);
            }
        });
    }

    public void localyticsSetCustomerId(final String id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Localytics.setCustomerId(id);
            }
        });
    }

    public void localyticsSetSessionListener(SessionListener listener) {
        // This is a plain field write; the rendering-thread runnables read the field each time a
        // session event fires.
        sessionListener = listener;
    }
}
