/*
 * Stand-in for the Facebook Android SDK (com.facebook.appevents): called members only. Events and
 * purchases are kept in the order logged (loggedEvents), as the SDK queues them for upload; the
 * user data is kept as the SDK's hashed-field string would be, here in plain "key=value" form.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile String userData = "";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Each logged event as "name {key=value, ...}" or "purchase amount currency". */
    public static List<String> loggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder(eventName).append(" {");
        if (parameters != null) {
            String separator = "";
            for (String key : new java.util.TreeSet<>(parameters.keySet())) {
                text.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
        }
        EVENTS.add(text.append('}').toString());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        EVENTS.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    public static void setUserData(String email, String firstName, String lastName, String phone,
                                   String dateOfBirth, String gender, String city, String state,
                                   String zip, String country) {
        String[] keys = {"em", "fn", "ln", "ph", "db", "ge", "ct", "st", "zp", "country"};
        String[] values = {email, firstName, lastName, phone, dateOfBirth, gender, city, state, zip, country};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null && !values[i].isEmpty()) {
                text.append(text.length() == 0 ? "" : ",").append(keys[i]).append('=').append(values[i]);
            }
        }
        userData = text.toString();
    }

    public static String getUserData() {
        return userData;
    }

    public static void clearUserData() {
        userData = "";
    }
}
