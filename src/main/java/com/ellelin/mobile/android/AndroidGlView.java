/*
 * Hosts the native app's OpenGL ES rendering: acting as both the GLSurfaceView and its own
 * Renderer, it paces frames on the render thread to a target rate. It starts the native app on the
 * first surface change and runs update, draw and GC each frame. Touch, mouse, key and gamepad
 * input arriving on the UI thread is converted into MotionEventData and handed to
 * AndroidUserInteractionApi. Lifecycle calls (pause/unpause, suspend/resume, stop) forward to
 * NativeApp through queueEvent, so the native calls run on the render thread. Suspend and resume
 * use atomic flags because their work crosses between the UI thread and the render thread.
 */
package com.ellelin.mobile.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.render.ConfigChooser;
import com.ellelin.mobile.android.render.ContextFactory;
import com.ellelin.mobile.android.render.RenderSettings;
import com.ellelin.mobile.api.device.DisplayMetricsData;
import com.ellelin.mobile.api.interaction.AndroidUserInteractionApi;
import com.ellelin.mobile.utils.JavaSampler;
import com.ellelin.mobile.utils.LogcatReader;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.Runner;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.GlExceptionLogger;

@SuppressLint("ViewConstructor")
public class AndroidGlView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private final static String PREF_KEY_READ_LOGS = "PREF_LOGREAD";
    /**
     * Splits a nanosecond delay into the millisecond and nanosecond arguments of Thread.sleep in
     * onDrawFrame.
     */
    private static final long NANOS_IN_MILLIS = 1000000;
    private static final boolean PROFILING = false;

    private final Activity activity;
    private final DisplayMetrics displayMetrics;
    private final Log log = AndroidLog.forClass(getClass());

    private final SurfaceRedrawNeededAsyncWorkaround redrawWorkaround = new SurfaceRedrawNeededAsyncWorkaround();

    /**
     * Last sent stick positions in thousandths, two slots per stick (x at 2*i, y at 2*i+1), so
     * sticks 0 and 1 fit; updateGamepadStick sends only when these change.
     */
    private final int[] gamepadAxes = new int[4];
    /**
     * Last reported direction per hat axis, always -1, 0 or 1; updateGamepadHat compares against
     * it so key releases and presses go out only on transitions.
     */
    private final int[] gamepadHat = new int[2];

    private final AndroidPreferences preferences;

    /**
     * Target frame duration in nanoseconds, derived from RenderSettings.targetFps.
     */
    private long frameTime;
    /**
     * Set on the first onSurfaceChanged so NativeApp.start runs once, even when the surface
     * changes size or is recreated later.
     */
    private boolean started = false;

    /**
     * True between suspend and resume; atomic because it is set on the UI thread and rechecked by
     * pauseIfSuspended after the render thread finishes suspending.
     */
    private final AtomicBoolean suspended = new AtomicBoolean(false);

    /**
     * Guards pause and unpause so each queues its native call only on a real state change.
     */
    private boolean paused = false;

    /**
     * These flags stop a second suspend or resume from queueing another native call while the
     * first is still waiting on the render thread; the queued work clears them when it finishes.
     */
    private final AtomicBoolean glResumeInProgress = new AtomicBoolean(false);
    private final AtomicBoolean glSuspendInProgress = new AtomicBoolean(false);

    /**
     * Start time of the current frame; onDrawFrame measures the time since it to decide how long
     * to sleep.
     */
    private long drawTimestamp = System.nanoTime();

    private final LogcatReader logcatReader = new LogcatReader();

    public AndroidGlView(Activity activity, DisplayMetrics displayMetrics,
                         AndroidPreferences preferences, RenderSettings renderSettings) {
        super(activity);
        this.activity = activity;
        this.displayMetrics = displayMetrics;
        this.preferences = preferences;
        setTargetFps(renderSettings.targetFps);
        // Keeps the EGL context across onPause so GL resources can survive a suspend, where the
        // device allows it.
        setPreserveEGLContextOnPause(true);
        // Lets other code post work to the render thread through RenderingThreadRunner, which here
        // forwards each Runnable to queueEvent.
        RenderingThreadRunner.init(new Runner() { public void run(Runnable r) { queueEvent(r); } });

        // This view renders itself; configureSurface also starts the render thread through
        // setRenderer.
        configureSurface(this, renderSettings);

        log.info("Profiling disabled");
        JavaSampler.enabled(false);
    }

    public AndroidGlView(Activity activity, DisplayMetrics displayMetrics, AndroidPreferences preferences) {
        this(activity, displayMetrics, preferences, new RenderSettings());
    }

    private void checkReadLogs() {
    }

    /**
     * Maps the masked action to the native event type; ACTION_POINTER_DOWN/UP are extra fingers
     * after the first, and any other action, such as hover or outside, becomes CANCEL.
     */
    private static MotionEventType convertType(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                return MotionEventType.POINTER_DOWN;
            }
            case MotionEvent.ACTION_MOVE: {
                return MotionEventType.POINTER_MOVE;
            }
            case MotionEvent.ACTION_UP: {
                return MotionEventType.POINTER_UP;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                return MotionEventType.NEXT_POINTER_DOWN;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                return MotionEventType.NEXT_POINTER_UP;
            }
            case MotionEvent.ACTION_CANCEL: {
                return MotionEventType.CANCEL;
            }
            default: {
                return MotionEventType.CANCEL;
            }
        }
    }

    /**
     * Id, X and Y describe the pointer that changed, found by action index (for a move that index
     * is 0). All pointers are then flattened: with two fingers, coordinates become [x0, y0, x1,
     * y1] and pointer ids [id0, id1], matched by position. Coordinates are truncated to whole
     * pixels.
     */
    private MotionEventData createMotionEventData(MotionEvent motionEvent) {
        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setId((int) motionEvent.getActionIndex());
        motionEventData.setX((int) motionEvent.getX(motionEventData.getId()));
        motionEventData.setY((int) motionEvent.getY(motionEventData.getId()));
        motionEventData.setMotionEventType(convertType(motionEvent));

        int pointerCount = motionEvent.getPointerCount();
        List<Integer> coors = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < pointerCount; id++) {
            coors.add((int) motionEvent.getX(id));
            coors.add((int) motionEvent.getY(id));
            ids.add(motionEvent.getPointerId(id));
        }
        motionEventData.setCoordinates(coors);
        motionEventData.setPointerIds(ids);
        return motionEventData;
    }

    /**
     * Runs once per frame on the render thread: the native update, then a draw of the updated
     * state, then GC.
     */
    private void defaultDrawFrame() {
        NativeApp.callUpdate();
        NativeApp.callDraw();
        NativeApp.performGc();
    }

    /**
     * Returns 0 when all is false, so while the soft keyboard is open the sticks read as centred
     * and the hats as released, which also sends releases for any held hat direction.
     */
    private float gamepadAxis(MotionEvent event, int axis, boolean all) {
        return all ? event.getAxisValue(axis) : 0.0f;
    }

    /**
     * Clears the window background; immersive mode is applied only if the window already has
     * focus.
     */
    private static void applyFullscreenWindow(AppCompatActivity activity) {
        activity.getWindow().setBackgroundDrawable(null);
        if (activity.hasWindowFocus()) {
            Utils.setImmersiveStickyWithHiddenSystemBars(activity);
        }
    }

    /**
     * Runs on the render thread after resume; the flag is cleared last, so a later resume can
     * queue again only after the native resume has run.
     */
    private void resumeGlThread() {
        NativeApp.resume();
        glResumeInProgress.set(false);
    }

    /**
     * Runs on the UI thread; if resume came in after the suspend was queued, suspended is already
     * false and the view stays running.
     */
    private void pauseIfSuspended() {
        if (suspended.get()) {
            AndroidGlView.this.onPause();
        }
    }

    /**
     * GLSurfaceView.onPause waits for the render thread to acknowledge the pause, so it cannot be
     * called here on that thread and is posted to the UI thread after the native suspend.
     */
    private void suspendGlThread() {
        NativeApp.suspend();
        activity.runOnUiThread(() -> pauseIfSuspended());
        glSuspendInProgress.set(false);
    }

    private void sampledDrawFrame() {
        JavaSampler.measure("motion-events");
        JavaSampler.finish("motion-events");

        JavaSampler.measure("update");
        NativeApp.callUpdate();
        JavaSampler.finish("update");

        JavaSampler.measure("draw");
        NativeApp.callDraw();
        JavaSampler.finish("draw");

        JavaSampler.measure("gc");
        NativeApp.performGc();
        JavaSampler.finish("gc");

        JavaSampler.flush();
    }

    private void sendDeviceLogs() {
    }

    /**
     * Reports a gamepad hat direction as a key event with no pointer data.
     */
    private void sendGamepadKey(MotionEventType eventType, int keyCode) {
        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setMotionEventType(eventType);
        motionEventData.setKeyCode(keyCode);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
    }

    /**
     * Nanoseconds per frame: 60 fps gives 1_000_000_000 / 60 = 16_666_666 ns. A targetFps of 0
     * throws ArithmeticException from the division.
     */
    private void setTargetFps(long targetFps) {
        frameTime = 1000000000L / targetFps;
    }

    /**
     * Turns an analog hat axis into key presses: values beyond ±0.5 count as pressed, kn for
     * negative and kp for positive. Moving from 0 to -1 presses kn; from -1 to +1 releases kn,
     * then presses kp; from +1 to 0.3 releases kp. No event is sent while the direction stays the
     * same.
     */
    private void updateGamepadHat(int i, float p, int kn, int kp) {
        int v = p > 0.5f ? 1 : (p < -0.5f ? -1 : 0);
        if (v == gamepadHat[i]) {
            return;
        }

        final int prev = gamepadHat[i];
        gamepadHat[i] = v;
        if (prev != 0) {
            sendGamepadKey(
                MotionEventType.RELEASED_KEY,
                prev < 0 ? kn : kp
            );
        }
        if (v != 0) {
            sendGamepadKey(
                MotionEventType.PRESSED_KEY,
                v < 0 ? kn : kp
            );
        }
    }

    /**
     * Sends stick i as integer thousandths, rounded: x = 0.12345 becomes 123. Readings that round
     * to the same pair as the last ones sent are dropped.
     */
    private void updateGamepadStick(int i, float x, float y) {
        int ix = Math.round(x * 1000.0f);
        int iy = Math.round(y * 1000.0f);
        int ip = i * 2;

        if ((gamepadAxes[ip] == ix) && (gamepadAxes[ip+1] == iy)) {
            return;
        }
        gamepadAxes[ip] = ix;
        gamepadAxes[ip+1] = iy;

        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setMotionEventType(MotionEventType.GAMEPAD_AXIS);
        motionEventData.setId(i);
        motionEventData.setX(ix);
        motionEventData.setY(iy);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
    }

    /**
     * Builds display metrics for the given pixel size, with density taken from the constructor's
     * DisplayMetrics, and sends them to the device API.
     */
    private void updateSurfaceSize(int width, int height) {
        DisplayMetricsData data = new DisplayMetricsData();

        data.setWidth(width);
        data.setHeight(height);
        data.setDpi(displayMetrics.densityDpi);
        data.setDensity(displayMetrics.density);

        // Safe-area insets are filled in only on API 28+ when the window reports insets and has a
        // display cutout; otherwise they stay unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets insets = getRootWindowInsets();
            final DisplayCutout displayCutout = (insets != null) ? insets.getDisplayCutout() : null;
            if ((insets != null) && insets.hasInsets()
                && (displayCutout != null)) {
                data.setSafeAreaTop(displayCutout.getSafeInsetTop());
                data.setSafeAreaBottom(displayCutout.getSafeInsetBottom());
                data.setSafeAreaLeft(displayCutout.getSafeInsetLeft());
                data.setSafeAreaRight(displayCutout.getSafeInsetRight());
            }
        }

        NativeAndroidApplication.getInstance().getDeviceApi().updateDisplayMetrics(data);
    }

    /**
     * Configure GLSurfaceView.
     *
     * @param renderer renderer to use
     * @param renderSettings settings to use
     */
    public void configureSurface(Renderer renderer, final RenderSettings renderSettings) {
        // The context factory and config chooser must be set before setRenderer, which starts the
        // render thread; GLSurfaceView rejects them afterwards, and a second setRenderer call
        // throws too.
        setEGLContextFactory(new ContextFactory(renderSettings));
        setEGLConfigChooser(new ConfigChooser(renderSettings));
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Sent like a pointer event, at (0, 0) with id 0.
     */
    public void onBackButtonPressed() {
        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setMotionEventType(MotionEventType.BUTTON_BACK);
        motionEventData.setX(0);
        motionEventData.setY(0);
        motionEventData.setId(0);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        // Sleeps for whatever is left of frameTime since the last frame began. At 60 fps
        // (16_666_666 ns), if 10_000_000 ns have passed, deltaRaw is 6_666_666 and the thread
        // sleeps 6 ms plus 666_666 ns. A frame already over budget skips the sleep.
        final long now = System.nanoTime();
        final long deltaActual = now - drawTimestamp;
        final long deltaRaw = frameTime - deltaActual;
        if (deltaRaw > 0) {
            try {
                Thread.sleep(deltaRaw / NANOS_IN_MILLIS, (int) (deltaRaw % NANOS_IN_MILLIS));
            } catch (InterruptedException e) {
                // An interrupted sleep skips this frame without moving drawTimestamp.
                GlExceptionLogger.log(e);
                return;
            }
        }
        // Records when this frame starts (the planned wake-up time, or now if there was no sleep),
        // so the update and draw that follow count toward the next frame's budget.
        drawTimestamp = deltaRaw > 0 ? (now + deltaRaw) : now;

        defaultDrawFrame();

        checkReadLogs();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Mouse hover reports the cursor position. Scroll sends the vertical wheel axis truncated
        // to int, so fractional steps such as 0.5 become 0. Other mouse actions fall through and
        // return false.
        if (event.isFromSource(InputDevice.SOURCE_MOUSE)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                    MotionEventData moveEvent = new MotionEventData();
                    moveEvent.setMotionEventType(MotionEventType.MOUSE_MOVE);
                    moveEvent.setX((int) event.getX());
                    moveEvent.setY((int) event.getY());
                    AndroidUserInteractionApi.getInstance().onMotionEvent(moveEvent);
                    return true;
                case MotionEvent.ACTION_SCROLL:
                    MotionEventData scrollEvent = new MotionEventData();
                    scrollEvent.setMotionEventType(MotionEventType.SCROLL);
                    scrollEvent.setWheelDelta((int) event.getAxisValue(MotionEvent.AXIS_VSCROLL));
                    AndroidUserInteractionApi.getInstance().onMotionEvent(scrollEvent);
                    return true;
            }
        }
        else if (event.isFromSource(InputDevice.SOURCE_JOYSTICK)
                 && (event.getAction() == MotionEvent.ACTION_MOVE))
        {
            // While the soft keyboard is open, all axes read 0 and the event is returned
            // unhandled.
            boolean no_soft_keyboard = !NativeApp.getSoftKeyboard().isActive();
            updateGamepadStick(0, gamepadAxis(event, MotionEvent.AXIS_X, no_soft_keyboard),
                    gamepadAxis(event, MotionEvent.AXIS_Y, no_soft_keyboard));
            updateGamepadStick(1, gamepadAxis(event, MotionEvent.AXIS_Z, no_soft_keyboard),
                    gamepadAxis(event, MotionEvent.AXIS_RZ, no_soft_keyboard));
            // virtual key codes: 37 left, 38 up, 39 right, 40 down
            updateGamepadHat(0, gamepadAxis(event, MotionEvent.AXIS_HAT_X, no_soft_keyboard),
                    37, 39);
            // On the hat's Y axis negative is up, so it maps to 38 and positive maps to 40.
            updateGamepadHat(1, gamepadAxis(event, MotionEvent.AXIS_HAT_Y, no_soft_keyboard),
                    38, 40);
            return no_soft_keyboard;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // While the soft keyboard is open, keys are left to it; returning false passes the event
        // on to default handling.
        if (NativeApp.getSoftKeyboard().isActive()) { return false; }

        int virtualKeyCode = AndroidKeyMapper.getVirtualKeyCode(keyCode);
        // -1 means the key has no virtual code, and such keys also get default handling.
        if (virtualKeyCode == -1) {
            return false;
        }

        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setMotionEventType(MotionEventType.PRESSED_KEY);
        motionEventData.setKeyCode(virtualKeyCode);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent ev) {
        // Applies the same filters as onKeyDown.
        if (NativeApp.getSoftKeyboard().isActive()) { return false; }

        int virtualKeyCode = AndroidKeyMapper.getVirtualKeyCode(keyCode);
        if (virtualKeyCode == -1) {
            return false;
        }

        MotionEventData motionEventData = new MotionEventData();
        motionEventData.setMotionEventType(MotionEventType.RELEASED_KEY);
        motionEventData.setKeyCode(virtualKeyCode);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
        return true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on the render thread for every size change, so native code gets the new size before
        // it starts.
        updateSurfaceSize(width, height);

        if (!started) {
            NativeApp.start();
            started = true;

            // The context must be an AppCompatActivity. Window changes are posted to the UI thread
            // because this callback runs on the render thread.
            AppCompatActivity activity = (AppCompatActivity) getContext();
            activity.runOnUiThread(() -> applyFullscreenWindow(activity));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Sends the view's current size at once; onSurfaceChanged follows with the surface's
        // actual size.
        updateSurfaceSize(getWidth(), getHeight());
        NativeApp.onCanvasCreated();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch event is consumed and forwarded, including actions that map to CANCEL.
        MotionEventData motionEventData = createMotionEventData(motionEvent);
        AndroidUserInteractionApi.getInstance().onMotionEvent(motionEventData);
        return true;
    }

    /**
     * Called when the app moves to background. Pauses the native app on the rendering thread
     * and sends device logs.
     */
    public void pause() {
        // paused is read and written without synchronization, so pause and unpause need to be
        // called from one thread; the check stops a second native pause from being queued.
        if (!paused) {
            paused = true;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    NativeApp.pause();
                    sendDeviceLogs();
                }
            });
        }
    }

    /**
     * Called when the app moves to foreground. Resumes the view and schedules the native resume
     * on the rendering thread.
     *
     * @see #suspend()
     */
    public void resume() {
        // Acts only on a real suspended-to-running change. onResume restarts the view before the
        // native resume is queued, and no second resume is queued while one is still pending.
        if (suspended.compareAndSet(true, false)) {
            onResume();

            if (glResumeInProgress.compareAndSet(false, true)) {
                queueEvent(() -> resumeGlThread());
            }
        }
    }

    /**
     * Stops the native app on the rendering thread.
     */
    public void stop() {
        // Not guarded: each call queues another NativeApp.stop.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NativeApp.stop();
            }
        });
    }

    /**
     * Wrapper for surfaceRedrawNeededAsync, which registers the callback with the redraw workaround.
     *
     * @param holder a surface holder of surface view
     * @param drawingFinished a callback called from a rendering thread to signal about it's drawing was finished.
     */
    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
        super.surfaceRedrawNeededAsync(holder, redrawWorkaround.register(drawingFinished));
    }

    /**
     * Suspends the native app on the rendering thread, then pauses the view on the UI thread
     * if it is still suspended.
     *
     * @see #resume()
     */
    public void suspend() {
        // Only the first suspend after a resume queues work, and only if no suspend is still
        // pending. The view itself is paused later by pauseIfSuspended, after the native suspend
        // has run.
        if (suspended.compareAndSet(false, true)) {
            if (glSuspendInProgress.compareAndSet(false, true)) {
                queueEvent(() -> suspendGlThread());
            }
        }
    }

    /**
     * Unpauses the native app on the rendering thread if the view was paused.
     */
    public void unpause() {
        if (paused) {
            paused = false;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    NativeApp.unpause();
                }
            });
        }
    }

}
