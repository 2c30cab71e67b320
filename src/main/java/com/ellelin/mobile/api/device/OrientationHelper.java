/*
 * Tracks the device's orientation from two sources and reports both to one subscribed Listener as
 * Orientation values: physical orientation comes from an OrientationEventListener's degree
 * readings, and UI orientation comes from the default display's rotation. Both sources hand their
 * work to glThread.run, and that work updates the cached current values and calls notifyChanges.
 * subscribeOrientationChanges builds both sources, registers for activity lifecycle events and
 * enables them. onStop and onStart then pause and resume the sources, and
 * unsubscribeOrientationChanges tears them down and clears the cached values. Degrees and
 * rotations are read relative to whether the device is naturally portrait, which is computed once
 * at construction.
 */
package com.ellelin.mobile.api.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

final class OrientationHelper implements ActivityLifecycleListener {
    /**
     * Both listener callbacks pass their handling through this runner, so the current-orientation
     * fields and listener notifications are updated from it rather than from the sensor or
     * main-looper callback thread.
     */
    private final RenderingThreadRunner glThread = new RenderingThreadRunner();

    // simple singleton
    private static OrientationHelper INSTANCE;

    /**
     * Holds the application context from getInstance and is used only to build the
     * OrientationEventListener; activity-dependent calls go through AndroidModules.getContext()
     * instead.
     */
    private final Context applicationContext;

    private @Nullable OrientationEventListener physicalOrientationListener;
    private @Nullable DisplayManager.DisplayListener uiOrientationListener;

    private @Nullable Listener listener;

    /**
     * Fixed at construction; both converters use it to map degrees and rotations onto PORTRAIT or
     * LANDSCAPE.
     */
    private final Boolean isNaturalPortrait;

    /**
     * Both values stay null until a first reading arrives, and stop resets them to null.
     */
    private Orientation currentPhysicalOrientation;
    private Orientation currentUiOrientation;

    private OrientationHelper(Context context) {
        applicationContext = context;
        // Requires AndroidModules.getContext() to return an activity at construction time, since
        // isNaturalPortrait queries its display and configuration.
        isNaturalPortrait = isNaturalPortrait();
    }

    private void configurePhysicalOrientationListener() {
        if (physicalOrientationListener == null) {
            // Built only while the field is null; stop clears it, so the next start builds a fresh
            // one.
            physicalOrientationListener = new OrientationEventListener(applicationContext) {
                @Override
                public void onOrientationChanged(final int degrees) {
                    // handled on the rendering thread
                    glThread.run(() -> onPhysicalOrientationChanged(degrees));
                }

                private void onPhysicalOrientationChanged(int degrees) {
                    // The device reports ORIENTATION_UNKNOWN when lying too flat; ignoring it
                    // keeps the last known physical orientation.
                    if (degrees != ORIENTATION_UNKNOWN) {
                        Orientation newOrientation = convertPhysicalDegreesToOrientation(degrees);
                        // A null result means the reading is in a dead zone between buckets, such
                        // as 45 degrees, so the previous value is kept; listeners are notified
                        // only on a real change.
                        if (newOrientation != null && newOrientation != currentPhysicalOrientation) {
                            currentPhysicalOrientation = newOrientation;
                            notifyChanges(currentPhysicalOrientation, currentUiOrientation);
                        }
                    }
                }
            };
        }
    }

    private void configureUiOrientationListener() {
        if (uiOrientationListener == null) {
            BaseActivity activity = AndroidModules.getContext();
            Display display = activity.getWindowManager().getDefaultDisplay();

            // Seeds the UI orientation from the current rotation so a value exists before the
            // first display change.
            currentUiOrientation = convertUiRotationToOrientation(display.getRotation());
            uiOrientationListener = new DisplayManager.DisplayListener() {
                public void onDisplayAdded(int displayId) {
                }

                public void onDisplayChanged(final int displayId) {
                    // handled on the rendering thread
                    glThread.run(() -> handleDisplayChanged(displayId));
                }

                private void handleDisplayChanged(int displayId) {
                    BaseActivity activity = AndroidModules.getContext();
                    Display display = activity.getWindowManager().getDefaultDisplay();

                    // Changes to displays other than the activity's default display are ignored.
                    if (display == null || display.getDisplayId() != displayId) {
                        return;
                    }

                    Orientation newOrientation = convertUiRotationToOrientation(display.getRotation());

                    if (newOrientation != null && newOrientation != currentUiOrientation) {
                        currentUiOrientation = newOrientation;
                        notifyChanges(currentPhysicalOrientation, currentUiOrientation);
                    }
                }

                public void onDisplayRemoved(int displayId) {
                }
            };
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isNaturalPortrait() {
        BaseActivity activity = AndroidModules.getContext();
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // For example, upright at ROTATION_0 with a portrait configuration gives true, while
        // ROTATION_90 with a portrait configuration means the natural shape is landscape, so it
        // gives false.
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return isPortrait;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return !isPortrait;
            default:
                // An unrecognised rotation value is treated as naturally portrait.
                return true;
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean near(final int i, final int j) {
        // Checks closeness on a circle within 30 degrees. When the difference exceeds 180, the
        // wrap-around distance is used: near(350, 0) has k = 350, and 360 - 350 = 10 is within 30,
        // so it returns true.
        final int k = Math.abs(i - j);
        if (k > 180) {
            return 360 - k <= 30;
        }
        return k <= 30;
    }

    private Orientation convertPhysicalDegreesToOrientation(final int degrees) {
        int degreesNormalized = degrees;
        if (!isNaturalPortrait) {
            // Shifts readings by 90 degrees on naturally landscape devices so the same buckets
            // apply; for example, 0 becomes 90, which is LANDSCAPE.
            degreesNormalized = (degreesNormalized + 90) % 360;
        }

        // Each bucket spans 30 degrees either side of an axis. A reading of 45 is near none of 0,
        // 90, 180 or 270, so the method falls through to null.
        if (near(degreesNormalized, 0) || near(degreesNormalized, 180)) {
            return Orientation.PORTRAIT;
        }
        if (near(degreesNormalized, 90) || near(degreesNormalized, 270)) {
            return Orientation.LANDSCAPE;
        }

        return null;
    }

    private Orientation convertUiRotationToOrientation(final int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // Rotations 0 and 180 keep the device's natural shape, while 90 and 270 swap it.
                return isNaturalPortrait ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return isNaturalPortrait ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        }

        return null;
    }

    private void notifyChanges(Orientation newPhysical, Orientation newUi)
    {
        if (listener != null)
        {
            // The physical value can still be null before the first sensor reading, so the UI
            // value stands in for it.
            if (newPhysical == null) {
                newPhysical = newUi;
            }

            listener.onOrientationChanged(newPhysical, newUi);
        }
    }

    /**
     * Detaches both sources but keeps the objects, so resume can reattach them.
     */
    private void pause()
    {
        if (physicalOrientationListener != null) {
            physicalOrientationListener.disable();
        }

        if (uiOrientationListener != null) {
            AndroidModules.getContext().getSystemService(DisplayManager.class).unregisterDisplayListener(uiOrientationListener);
        }
    }

    private void resume()
    {
        if (physicalOrientationListener != null) {
            physicalOrientationListener.enable();
        }

        if (uiOrientationListener != null) {
            // Display callbacks arrive on the main looper and are then forwarded to glThread.
            AndroidModules.getContext().getSystemService(DisplayManager.class).registerDisplayListener(uiOrientationListener, new Handler(Looper.getMainLooper()));
        }
    }

    private void start() {
        // Listeners must exist before resume runs, because resume only enables non-null ones.
        configurePhysicalOrientationListener();
        configureUiOrientationListener();

        AndroidModules.getContext().addListener(this);
        resume();
    }

    private void stop()
    {
        AndroidModules.getContext().removeListener(this);
        // The lifecycle listener is removed first, so a later onStart cannot re-enable the sources
        // being discarded.
        pause();

        // Clearing the fields makes the next start build new listeners and re-seed the UI
        // orientation.
        physicalOrientationListener = null;
        uiOrientationListener = null;

        currentPhysicalOrientation = null;
        currentUiOrientation = null;
    }

    // Getters

    public Orientation getCurrentPhysicalOrientation() {
        return currentPhysicalOrientation;
    }

    public Orientation getCurrentUiOrientation()
    {
        // Without a subscription the value is computed lazily from the current rotation and
        // cached.
        if (currentUiOrientation == null) {
            Activity activity = AndroidModules.getContext();

            if (activity != null) {
                currentUiOrientation = convertUiRotationToOrientation(activity.getWindowManager().getDefaultDisplay().getRotation());
            }
        }

        return currentUiOrientation;
    }

    // ActivityLifecycleListener

    @Override
    public void onStart() {
        resume();
    }

    @Override
    public void onStop() {
        pause();
    }

    // Setters

    public void setCurrentUiOrientation(final Orientation newOrientation)
    {
        if (newOrientation == null) {
            return;
        }

        final BaseActivity activity = AndroidModules.getContext();

        if (activity == null) {
            return;
        }

        // The requested value is cached immediately, before the system actually rotates. The
        // SENSOR_ variants allow either direction within the chosen orientation, for example both
        // landscapes.
        currentUiOrientation = newOrientation;

        activity.runOnUiThread(() -> {
            if (newOrientation == Orientation.PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else if (newOrientation == Orientation.LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
    }

    public void subscribeOrientationChanges(Listener listener)
    {
        if (listener != null) {
            // start runs before the listener is stored.
            start();

            this.listener = listener;

            // Replays the known state at once, filling whichever value is null with the other one.
            if (currentPhysicalOrientation != null || currentUiOrientation != null) {
                listener.onOrientationChanged(
                        currentPhysicalOrientation != null ? currentPhysicalOrientation : currentUiOrientation,
                        currentUiOrientation != null ? currentUiOrientation : currentPhysicalOrientation);
            }
        }
    }

    public void unsubscribeOrientationChanges()
    {
        stop();
        // The listener is cleared after stop, so no further notifications reach it.
        listener = null;
    }

    public static OrientationHelper getInstance(Context context)
    {
        // The first call fixes the context, and contexts passed on later calls are ignored.
        if (INSTANCE == null) {
            INSTANCE = new OrientationHelper(context.getApplicationContext());
        }

        return INSTANCE;
    }

    public interface Listener {
        /**
         * The physical value can be a copy of the UI value when no sensor reading has been taken
         * yet.
         */
        void onOrientationChanged(Orientation physical, Orientation ui);
    }
}
