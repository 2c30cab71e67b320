package com.fenvavel.klondike;

import android.content.Intent;
import android.view.WindowManager;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.NativeAndroidActivity;
import com.ellelin.mobile.android.NativeApp;

import startup.ActivityInitializer;

public final class MainActivity extends NativeAndroidActivity {

    private AndroidGlView glView;

    @Override public AndroidGlView getView() { return glView; }

    @Override
    public void doOnPreCreate() {
        super.doOnPreCreate();

        final AndroidPreferences p = new AndroidPreferences(this);

        glView = new AndroidGlView(this, getResources().getDisplayMetrics(), p);
        new ActivityInitializer().initialize(this);
        // glView is assigned before BaseActivity.onCreate goes on to doOnPostCreate, so getView()
        // returns it rather than null from that point on.
        NativeApp.init(this, p);

        // to always keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override public void onNewIntent(final Intent intent) {
        final Intent startIntent = getIntent();
        super.onNewIntent(intent);
        // Merges the new intent's extras into the starting intent, so later getIntent() calls see
        // them; duplicate keys take the newer value.
        setIntent(startIntent.putExtras(intent));
    }
}
