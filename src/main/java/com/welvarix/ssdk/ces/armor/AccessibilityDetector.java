/*
 * Lists the accessibility services the system reports as enabled, across all feedback types, as
 * one comma-separated string. Each entry is built from the package name, "#" and the service class
 * name, and entries keep list order with duplicates removed. The AccessibilityManager is looked up
 * once and cached in a static field.
 */
package com.welvarix.ssdk.ces.armor;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StringUtils;

public class AccessibilityDetector {
    /**
     * Shared across calls and contexts; the first non-null lookup is the one kept.
     */
    private static AccessibilityManager manager = null;

    private static AccessibilityManager getAccessibilityManager(Context context) {
        // A null lookup result is not cached, so a later call tries again.
        if (manager == null) {
            manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        return manager;
    }

    public static String getEnabledServices(Context context) {
        // Null is returned for no context, no manager or no list, while an empty list gives an
        // empty string.
        if (context == null) {
            return null;
        }
        AccessibilityManager manager = getAccessibilityManager(context);
        if (manager == null) {
            return null;
        }
        List<AccessibilityServiceInfo> infoList = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (infoList == null) {
            return null;
        }
        ArrayList<String> serviceList = new ArrayList<String>();
        for (int i = 0; i < infoList.size(); i++) {
            AccessibilityServiceInfo info = infoList.get(i);
            if (info == null) {
                continue;
            }
            String serviceInfo = StringUtils.concat(info.getResolveInfo().serviceInfo.packageName,"#", info.getResolveInfo().serviceInfo.name);
            // Keeps the first occurrence in order; for example, entries A, B, A give "A,B".
            if (!serviceList.contains(serviceInfo)) {
                serviceList.add(serviceInfo);
            }

        }
        StringBuilder builder = new StringBuilder();
        for (Iterator<String> it = serviceList.iterator(); it.hasNext(); ) {
            String serviceName = it.next();
            builder.append(serviceName);
            // The separator goes only between entries, so there is no trailing comma.
            if (it.hasNext()) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
