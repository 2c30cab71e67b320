/*
 * Stand-in for the Facebook SDK's deferred app link fetch (a shrunk SDK class the app calls as
 * unnamed.DeferredAppLinkFetcher): called members only. It answers with the deferred link of this
 * install, which a run or test sets with setDeferredLink (none: null, as for an organic install).
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.facebook.applinks.a;
import com.facebook.applinks.b;

public final class DeferredAppLinkFetcher implements Runnable {
    private static volatile Uri deferredLink;

    private final a callback;

    public DeferredAppLinkFetcher(Context context, String applicationId, a callback) {
        this.callback = callback;
    }

    public static void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    @Override
    public void run() {
        Uri link = deferredLink;
        callback.onDeferredAppLinkDataFetched(link == null ? null : new b(link));
    }
}
