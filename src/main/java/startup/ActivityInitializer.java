package startup;

import com.ellelin.mobile.android.BaseActivity;

/**
 * Gives every bridge the engine calls, and that nothing else sets up, its implementation.
 * MainActivity runs it once from doOnPreCreate, after BaseActivity's own bridges and before
 * NativeApp.init. Each area keeps its calls in its own section.
 */
public final class ActivityInitializer {

    public void initialize(BaseActivity activity) {
        // == core ==
        // == end core ==

        // == platform ==
        // == end platform ==

        // == billing ==
        // == end billing ==

        // == advertising ==
        // == end advertising ==

        // == identity ==
        com.ellelin.mobile.api.social.GameServicesInitializer.init(activity.getApplication());
        com.ellelin.mobile.api.social.GameServicesInitializer.init(activity);
        com.ellelin.mobile.api.authentication.AuthenticationInitializer.init(activity);
        com.ellelin.mobile.api.facebook.AndroidFacebookInitializer.init(activity);
        // == end identity ==

        // == engagement ==
        // == end engagement ==
    }
}
