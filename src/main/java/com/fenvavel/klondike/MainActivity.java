package com.fenvavel.klondike;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.NativeAndroidActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;

import startup.ActivityInitializer;

public final class MainActivity extends NativeAndroidActivity {

    private AndroidGlView glView;

    @Override public AndroidGlView getView() { return glView; }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        final AndroidPreferences p = new AndroidPreferences(this);

        final AssetManager assets = getAssets();

        final AndroidMusicPlayer m = new AndroidMusicPlayer(assets);
        final AndroidSoundPlayer s = new AndroidSoundPlayer(assets);
        glView = new AndroidGlView(this, s, m, getResources().getDisplayMetrics());
        new ActivityInitializer().initialize(this);
        // glView is assigned before super.onCreate, so getView() returns it rather than null from
        // that point on.
        super.onCreate(savedInstanceState);
        // Passes the same sound and music players that glView holds.
        NativeApp.init(this, p, s, m);

        // to always keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Merges the new intent's extras into the starting intent, so later getIntent() calls see
        // them; duplicate keys take the newer value.
        getIntent().putExtras(intent);
    }
}
