/*
 * Receives a launched quick action's shortcut id and its string extras.
 */
package com.ellelin.mobile.api.system.quickaction;

import java.util.Map;

public interface QuickActionListener {

  void onFetchQuickAction(String shortcutId, Map<String, String> userInfo);
}
