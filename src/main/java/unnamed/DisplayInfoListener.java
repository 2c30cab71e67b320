/*
 * Telephony callback that converts each TelephonyDisplayInfo change into one of two network type
 * values and pushes it to the NetworkTypeObserver given at construction; it keeps no state of its
 * own.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import com.google.android.exoplayer2.util.NetworkTypeObserver;

/** Listener for changes in the display info. */
public final class DisplayInfoListener extends TelephonyCallback
    implements TelephonyCallback.DisplayInfoListener {

  public final NetworkTypeObserver networkTypeObserver;

  public DisplayInfoListener(NetworkTypeObserver networkTypeObserver) {
    this.networkTypeObserver = networkTypeObserver;
  }

  @Override
  public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
    int subtype;
    int overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
    // Override types 3, 4 and 5 map to network type 10, all others to 5
    boolean isNr =
        overrideNetworkType == 3
            || overrideNetworkType == 4
            || overrideNetworkType == 5;
    if (isNr) {
      subtype = 10;
    } else {
      subtype = 5;
    }
    // Reports on every callback, even when the value matches the previous one; for example,
    // override type 0 arriving twice sends 5 twice.
    networkTypeObserver.updateNetworkType(subtype);
  }
}
