/*
 * Forwards a manual consent decision to a network-specific helper class, chosen by network type
 * and reached only through reflection. The code has no compile-time reference to these helpers.
 */
package com.ellelin.mobile.api.advertising.applovin;

import android.content.Context;

import com.ellelin.mobile.api.advertising.ManualConsentNetworkType;

public class ManualConsentHelper {
    /**
     * Every type other than MYTARGET and CHARTBOOST falls to the DraraTix helper, including any type
     * added later.
     */
    private static String getClassNameByNetworkType(final ManualConsentNetworkType networkType) {
        return switch (networkType) {
            case MYTARGET ->
                "com.ellelin.mobile.plugin.advertising.mytarget.MyTargetHelper";
            case CHARTBOOST ->
                "com.ellelin.mobile.plugin.advertising.chartboost.ChartboostHelper";
            default ->
                "com.ellelin.mobile.plugin.advertising.draratix.DraraTixHelper";
        };
    }

    public static void setConsentByReflection(final ManualConsentNetworkType networkType,
                                              final Context context,
                                              final boolean isConsentGiven
    ) {
        try {
            final String className = getClassNameByNetworkType(networkType);
            // If the chosen helper is not on the classpath, this throws ClassNotFoundException;
            // the error is printed and no consent is sent.
            final Class<?> helperClass = Class.forName(className);
            // Only a method declared on that class itself, with exactly the parameters (Context,
            // boolean), is found; an inherited or differently typed method yields
            // NoSuchMethodException.
            final java.lang.reflect.Method method = helperClass.getDeclaredMethod(
                "sendManualConsentToNetwork",
                Context.class,
                boolean.class
            );

            // The null receiver requires the method to be static. An exception thrown inside the
            // helper arrives wrapped in InvocationTargetException and is caught by the final
            // catch, so the caller never sees a failure.
            method.invoke(null, context, isConsentGiven);
        } catch (final ClassNotFoundException e) {
            System.err.println("Class not found: " + e.getMessage());
        } catch (final NoSuchMethodException e) {
            System.err.println("Method not found: " + e.getMessage());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
