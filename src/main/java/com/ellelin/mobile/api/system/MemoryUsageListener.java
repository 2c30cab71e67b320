/*
 * Receives memory use in whole megabytes, as computed by getMemoryUsageMb.
 */
package com.ellelin.mobile.api.system;

public interface MemoryUsageListener {

  void onMemoryUsageUpdated(int mb);
}
