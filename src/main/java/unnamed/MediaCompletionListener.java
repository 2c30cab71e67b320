/*
 * MediaPlayer completion listener that forwards the finished player to a handler object chosen by
 * kind. Kind 0 casts target to d and calls its static b. Any other kind casts target to sk0 and
 * calls a.
 */
package unnamed;

import android.media.MediaPlayer;

public final class MediaCompletionListener
implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    /**
     * target must be of the type that kind selects, or onCompletion throws ClassCastException.
     */
    public MediaCompletionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int currentKind = this.kind;
        Object currentTarget = this.target;
        switch (currentKind) {
            default: {
                com.inmobi.media.sk0.a((com.inmobi.media.sk0)currentTarget, mediaPlayer);
                return;
            }
            case 0: 
        }
        com.vungle.ads.internal.ui.view.d.b((com.vungle.ads.internal.ui.view.d)currentTarget, mediaPlayer);
    }
}
