/*
 * A Runnable that hands a Unity Ads token listener to UnityAds.b when kind is 0, and to UnityAds.f
 * for any other kind.
 */
package unnamed;

import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.UnityAds;

public final class TokenListenerTask implements Runnable {
    public final int kind;
    public final IUnityAdsTokenListener listener;

    /**
     * The listener is stored as given and reaches UnityAds on whichever thread runs this task.
     */
    public TokenListenerTask(IUnityAdsTokenListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        IUnityAdsTokenListener iUnityAdsTokenListener = this.listener;
        switch (kind) {
            case 0:
                UnityAds.b(iUnityAdsTokenListener);
                break;
            default:
                UnityAds.f(iUnityAdsTokenListener);
                break;
        }
    }
}
