/*
 * Base activity for an app drawn by a single AndroidGlView. On its first creation it initializes
 * app-wide modules and APIs, then wraps the subclass's view in a FrameLayout and sets it as
 * content, optionally after waiting out the splash time still left since the application started.
 * Lifecycle callbacks are relayed to the view and to the registered listener lists, and key and
 * motion input goes to the view first. A second instance, created while AndroidModules already
 * reports a context, forwards its intent to the running instance and finishes, and view work and
 * most listener calls are skipped for it. Destroying the primary instance ends the whole process.
 */
package com.ellelin.mobile.android;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.android.network.connectivity.PingConfiguration;
import com.ellelin.mobile.android.network.connectivity.PingEndpoint;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.api.logging.AndroidLoggingApi;
import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.storage.AndroidStorageApi;
import com.ellelin.mobile.api.taptic.AndroidTapticApi;
import com.ellelin.mobile.api.tracking.AndroidTrackingApi;
import com.ellelin.mobile.utils.time.AndroidSimpleDateFormat;
import com.ellelin.mobile.utils.time.AndroidTimeZoneInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.StringJoins;
import unnamed.WindowUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The subclass's view from getView(); set in doOnPostCreate, so it stays null before that call
     * and for a duplicate instance, which is why each view call below checks isDuplicateActivity
     * first.
     */
    private AndroidGlView view;

    /**
     * Copy-on-write lists let a listener add or remove listeners while being notified without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop started.
     */
    protected final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    protected final List<NewIntentListener> newIntentListeners = new CopyOnWriteArrayList<>();
    /**
     * Created per instance with getClass(), so log lines name the concrete subclass.
     */
    protected final Log log = AndroidLog.forClass(getClass());

    /**
     * Set once in onCreate; true means this instance never built its view and leaves lifecycle
     * work to the running instance.
     */
    private boolean isDuplicateActivity = false;

    /**
     * Returns the milliseconds of splash delay still left since startTime, clamped at zero: with
     * startTime 1000, now 1800 and delay 2000 it returns 1200; with now 3500 the raw -500 becomes
     * 0.
     */
    private long calculateSplashDelayLeftTime(long startTime, long splashDelay) {
        long timeLeft = splashDelay - (System.currentTimeMillis() - startTime);
        return timeLeft >= 0 ? timeLeft : 0;
    }

    /**
     * Static accessor used by the back-press callback; returns null before doOnPostCreate runs and
     * for a duplicate instance.
     */
    public static AndroidGlView getViewOf(BaseActivity activity) {
        return activity.view;
    }

    // Forwards every intent except the plain launcher intent to the already running activity.
    private void resendIntentToOriginalActivity(@Nullable Intent newIntent, @Nullable BaseActivity originalActivity) {
        // If either argument is null, nothing is forwarded.
        if (newIntent != null && originalActivity != null) {
            if (!newIntent.hasCategory("android.intent.category.LAUNCHER") || !Intent.ACTION_MAIN.equals(newIntent.getAction())) {
                originalActivity.handleOnNewIntent(newIntent);
            }
        }
    }

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public void addNewIntentListener(NewIntentListener newIntentListener) {
        this.newIntentListeners.add(newIntentListener);
    }

    public Configuration createDownloaderConfig() {
        return new Configuration.Builder().retryOnConnectionFailure().build();
    }

    /**
     * doOnPreCreate passes this and the two Configuration factories to AndroidModules.init, so
     * overriding any of them changes the setup of the first instance only; the two numbers go to
     * PingConfiguration unchanged.
     */
    public PingConfiguration createPingConfiguration() {
        PingEndpoint pingEndpoint;
        pingEndpoint = new PingEndpoint(
                // The system property points runs and tests at a local server.
                System.getProperty("klondike.pingUrl", "https://connectivitycheck.android.com/generate_204"),
                PingEndpoint.HttpMethod.HEAD);
        return new PingConfiguration(pingEndpoint, 10000, 2000);
    }

    public Configuration createRequestExecutorConfig() {
        return new Configuration.Builder().build();
    }

    @CallSuper
    public void doOnPostCreate() {
        // Immersive mode is set before the content exists; onWindowFocusChanged sets it again
        // whenever focus returns.
        Utils.setImmersiveStickyWithHiddenSystemBars(this);

        // The enabled callback is tied to this activity's lifecycle and consumes back presses, so
        // they go to the view instead of the default finish behaviour.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                log.debug("onBackPressed()");
                getViewOf(BaseActivity.this).onBackButtonPressed();
            }
        });
        // The view must be assigned before the listeners run and before input arrives, since the
        // input and lifecycle overrides call it directly.
        view = getView();
        FrameLayout rootView = new FrameLayout(this);
        rootView.addView(view);
        // Listeners get onCreate before the content view is set, which with a splash delay can be
        // well before anything is shown.
        for (ActivityLifecycleListener listener : listeners) {
            listener.onCreate();
        }
        Application application = getApplication();
        long splashDelay = getSplashDelay();
        // Waiting applies only when the application is a NativeAndroidApplication, which supplies
        // the start time, and getSplashDelay returns a positive value.
        if (application instanceof NativeAndroidApplication && splashDelay > 0) {
            long delay = calculateSplashDelayLeftTime(((NativeAndroidApplication) application).getStartTime(), splashDelay);
            if (delay > 0) {
                // The Handler binds to the calling thread's looper, so the content is set later on
                // that same thread; the return skips the immediate path below so setContentView
                // runs exactly once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setContentView(rootView);
                        NativeApp.getSoftKeyboard().init(rootView, BaseActivity.this);
                    }
                }, delay);
                return;
            }
        }
        setContentView(rootView);
        // On either path the soft keyboard is set up right after setContentView.
        NativeApp.getSoftKeyboard().init(rootView, this);
    }

    @CallSuper
    public void doOnPostDestroy() {
        // Listeners are told before the process is killed, since nothing after killProcess runs.
        for (ActivityLifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @CallSuper
    public void doOnPreCreate() {
        // The factory methods are called here, before super.onCreate, so overrides must not rely
        // on state set later in onCreate.
        AndroidModules.init(this, createDownloaderConfig(), createRequestExecutorConfig(), createPingConfiguration());
        AndroidNetworkApi.initialize();
        AndroidLoggingApi.initialize(BuildConfig.logging);
        AndroidSimpleDateFormat.initialize();
        AndroidTimeZoneInfo.initialize();
        AndroidStorageApi.initialize(this);
        AndroidTapticApi.initialize(this);
        AndroidTrackingApi.initialize(this);
        AndroidUserInteractionApi.initialize(this);
    }

    @CallSuper
    public void doOnPreDestroy() {
        // Runs before super.onDestroy, so the view stops while the activity is still intact.
        view.stop();
    }

    /**
     * Milliseconds to keep the splash, counted from the application's start time; the default 0
     * sets the content at once.
     */
    public long getSplashDelay() {
        return 0;
    }

    /**
     * Listeners run before setIntent, so inside a callback getIntent() still returns the previous
     * intent. Intents from duplicate instances reach the running instance through this method too.
     */
    public void handleOnNewIntent(Intent intent) {
        for (NewIntentListener listener : this.newIntentListeners) {
            listener.onNewIntent(intent);
        }
        setIntent(intent);
    }

    public abstract AndroidGlView getView();

    public void initInsets() {
        // The display cutout mode exists only from API level 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowUtils.setCutoutMode(getWindow().getAttributes(), 1);
        }
    }

    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug("onActivityResult({}, {}, {})", requestCode, resultCode, data);
        boolean handled = false;
        // Every listener is asked even after one returns true; the superclass sees the result only
        // when none handled it.
        for (ActivityLifecycleListener listener : listeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                handled = true;
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // A second instance only hands its intent over to the running one and finishes.
        this.isDuplicateActivity = AndroidModules.getContext() != null;
        log.debug("onCreate(). isDuplicate: " + this.isDuplicateActivity);
        // The first instance initializes modules before super.onCreate and builds its view after
        // it. The check above reads AndroidModules.getContext(), which
        // resendIntentToOriginalActivity treats as the running BaseActivity.
        if (!this.isDuplicateActivity) {
            doOnPreCreate();
            super.onCreate(savedInstanceState);
            doOnPostCreate();
            return;
        }
        // super.onCreate still has to run for a duplicate, because an activity's onCreate must
        // call through to its superclass even when it finishes at once.
        super.onCreate(savedInstanceState);
        resendIntentToOriginalActivity(getIntent(), AndroidModules.getContext());
        finish();
    }

    @Override
    public final void onDestroy() {
        log.debug("onDestroy()");
        // A duplicate never built a view or ran the listeners' onCreate, so it skips both teardown
        // steps and does not kill the process.
        if (!this.isDuplicateActivity) {
            doOnPreDestroy();
        }
        super.onDestroy();
        if (!this.isDuplicateActivity) {
            doOnPostDestroy();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!this.isDuplicateActivity) {
            // Generic motion events go only to the view, and its result is returned without
            // falling back to the superclass.
            return this.view.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!this.isDuplicateActivity) {
            // The view gets each key first; only keys it does not consume reach the default
            // handling.
            if (this.view.onKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!this.isDuplicateActivity) {
            if (this.view.onKeyUp(keyCode, event)) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleOnNewIntent(intent);
    }

    @Override
    public void onPause() {
        log.debug("onPause()");
        if (!this.isDuplicateActivity) {
            // Teardown runs the view before super and the listeners after it, as onStop does;
            // onStart and onResume call super first.
            this.view.pause();
        }
        super.onPause();
        if (!this.isDuplicateActivity) {
            for (ActivityLifecycleListener listener : this.listeners) {
                listener.onPause();
            }
        }
    }

    @Override
    @Deprecated
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean handled = false;
        // As in onActivityResult, all listeners are asked before deciding whether to call super.
        for (ActivityLifecycleListener listener : listeners) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                handled = true;
            }
        }
        if (!handled) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        log.debug("onResume()");
        super.onResume();
        if (!this.isDuplicateActivity) {
            this.view.unpause();
            for (ActivityLifecycleListener listener : this.listeners) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        log.debug("onStart()");
        super.onStart();
        if (!this.isDuplicateActivity) {
            // Connectivity monitoring runs only between onStart and onStop of the primary
            // instance.
            AndroidModules.getInternetConnectivityProvider().startMonitoring();
            this.view.resume();
            for (ActivityLifecycleListener listener : this.listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        log.debug("onStop()");
        if (!this.isDuplicateActivity) {
            this.view.suspend();
            AndroidModules.getInternetConnectivityProvider().stopMonitoring();
        }
        super.onStop();
        if (!this.isDuplicateActivity) {
            for (ActivityLifecycleListener listener : this.listeners) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        log.debug(StringJoins.concat("onTopResumedActivityChanged(): ", isTopResumedActivity));
        if (!this.isDuplicateActivity) {
            // In multi-window mode the view is paused whenever another activity becomes the top
            // resumed one, even while this one stays resumed.
            if (isTopResumedActivity) {
                this.view.unpause();
            } else {
                this.view.pause();
            }
        }
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !this.isDuplicateActivity) {
            Utils.setImmersiveStickyWithHiddenSystemBars(this);
        }
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void removeNewIntentListener(NewIntentListener newIntentListener) {
        this.newIntentListeners.remove(newIntentListener);
    }
}
