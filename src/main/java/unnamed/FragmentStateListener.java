/*
 * A Consumer that forwards one kind of activity change to a FragmentManager, chosen by kind. The
 * kinds cover a configuration, an integer value, multi-window mode and picture-in-picture mode.
 * Each case forwards only when fragmentManager.M() returns true, and passes false as an argument.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentStateListener implements Consumer {
    public final int kind;
    public final FragmentManager fragmentManager;

    /**
     * Kind 0 expects a Configuration, 1 an Integer, 2 a MultiWindowModeChangedInfo, and any other
     * kind a PictureInPictureModeChangedInfo. A value of the wrong type fails with a
     * ClassCastException in accept.
     */
    public FragmentStateListener(FragmentManager fragmentManager, int kind) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        FragmentManager fragmentManager = this.fragmentManager;
        switch (kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (fragmentManager.M()) {
                    fragmentManager.i(false, configuration);
                    break;
                }
                break;
            case 1:
                Integer num = (Integer) obj;
                // Only the integer 80 leads to m(false); every other value is ignored.
                if (fragmentManager.M() && num.intValue() == 80) {
                    fragmentManager.m(false);
                    break;
                }
                break;
            case 2:
                MultiWindowModeChangedInfo multiWindowModeChangedInfo = (MultiWindowModeChangedInfo) obj;
                if (fragmentManager.M()) {
                    // The info object's field a goes to n.
                    fragmentManager.n(multiWindowModeChangedInfo.a, false);
                    break;
                }
                break;
            default:
                PictureInPictureModeChangedInfo pictureInPictureModeChangedInfo = (PictureInPictureModeChangedInfo) obj;
                if (fragmentManager.M()) {
                    fragmentManager.s(pictureInPictureModeChangedInfo.a, false);
                    break;
                }
                break;
        }
    }
}
