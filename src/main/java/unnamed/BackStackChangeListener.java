/*
 * Reacts to back stack changes in the Helpshift main activity by taking the fragment returned by
 * its l() and calling its p() with two flags chosen by that fragment's type.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.helpshift.activities.HSMainActivity;

public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {
    public final HSMainActivity activity;

    public BackStackChangeListener(HSMainActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        int i = HSMainActivity.w;
        HSMainActivity hSMainActivity = this.activity;
        Fragment fragmentL = hSMainActivity.l();
        // With no fragment, p gets (false, true). An ns0 fragment gives (false, false) and a ws0
        // fragment gives (true, false). Any other fragment type leaves p uncalled.
        if (fragmentL == null) {
            hSMainActivity.p(false, true);
            return;
        }
        if (fragmentL instanceof ns0) {
            hSMainActivity.p(false, false);
        } else if (fragmentL instanceof ws0) {
            hSMainActivity.p(true, false);
        }
    }
}
