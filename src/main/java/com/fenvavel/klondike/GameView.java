/*
 * Hosts the game's OpenGL ES 2 surface and connects Android to NativeApp. Activity lifecycle
 * callbacks arrive on the UI thread through lifecycleListener and are forwarded to the render
 * thread with queueEvent. Touch, back-button and sensor input is buffered under touchSync and
 * drained by processEvents once per throttled frame in onDrawFrame, before update and draw.
 * Notification payloads published to the broker reach NativeApp.onEvent through messageQueue,
 * which is suspended from onCreate until onSurfaceCreated. onStart and onStop block the calling
 * thread until the native resume or suspend has finished on the render thread.
 */
package com.fenvavel.klondike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidMotionEvent;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.Runner;
import com.ellelin.mobile.utils.neq.Broker;
import com.ellelin.mobile.utils.neq.Message;
import com.ellelin.mobile.utils.neq.Queue;
import com.ellelin.mobile.utils.neq.Subscriber;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public final class GameView extends GLSurfaceView implements GLSurfaceView.Renderer
{

    /**
     * Broker queue name that onStart publishes notification payloads to and onCreate subscribes
     * to; the name is also passed to NativeApp.onEvent with each payload.
     */
    public static final String APP_NOTIFICATIONS_QUEUE_NAME = "app.notifications";

    /**
     * Frame-rate cap used to derive frameTime.
     */
    private static final long TARGET_FPS = 60L;

    /**
     * 1000000000 / 60 = 16666666 ns; onDrawFrame compares this against System.nanoTime() differences.
     */
    final private long frameTime = 1000000000L / TARGET_FPS;

    /**
     * Gyroscope samples waiting for the next frame; processEvents reads indices 0 to 2 of each.
     * Guarded by touchSync because the sensor callback and the render thread both use it.
     */
    final private List<float[]> rotations = new ArrayList<>();
    final private List<float[]> accelerations = new ArrayList<>();

    /**
     * Back-button events are kept apart from touches so processEvents can append them after the
     * frame's pointer events.
     */
    final private List<AndroidMotionEvent> backQueue = new ArrayList<>();
    final private List<AndroidMotionEvent> pointerQueue = new ArrayList<>();
    /**
     * Lock for all input buffers shared between the UI or sensor threads and the render thread.
     */
    final private Object touchSync = new Object();

    final private AndroidSoundPlayer soundPlayer;
    final private AndroidMusicPlayer musicPlayer;
    final private DisplayMetrics displayMetrics;

    /**
     * Set on the first onSurfaceChanged so that NativeApp.start runs once, even when the surface
     * is resized or recreated.
     */
    private boolean nativeStarted = false;
    /**
     * Set by onStop and cleared by onStart; while either this or paused is set, onDrawFrame does
     * no work.
     */
    private boolean suspended = false;
    private boolean paused = false;
    /**
     * Initialised at construction, so the first frame is processed only once frameTime has passed
     * since then.
     */
    private long drawTimestamp = System.nanoTime();

    final private Broker messageBroker = new Broker();
    /**
     * Carries notification forwards to the render thread; suspended in onCreate and resumed in
     * onSurfaceCreated.
     */
    final private OperationQueue messageQueue = new OperationQueue("messageQueue");
    /**
     * Assigned in onCreate to the subscriber on the app.notifications queue.
     */
    private Subscriber.Handler notificationHandler = null;

    /**
     * When focus returns, the immersive flags are applied again and the view is shown if onStop
     * left it GONE.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            enableImmersiveSticky();
            setVisibility(getVisibility() == View.GONE ? VISIBLE : getVisibility());
        }
    }

    /**
     * Reports the surface size and screen density to native code first, then lifts the
     * message-queue suspension so notifications can be forwarded.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, EGLConfig config)
    {
        NativeApp.canvasCreated(getWidth(), getHeight(), displayMetrics.densityDpi, displayMetrics.density);

        messageQueue.setSuspended(false);
    }

    /**
     * Passes every size change to native code. On the first call it also starts the native app and
     * clears the window background; that step is posted to the UI thread because this method runs
     * on the GL thread.
     */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height)
    {
        NativeApp.canvasSizeChanged(width, height);
        if (!nativeStarted)
        {
            nativeStarted = true;
            NativeApp.start();
            final Activity a = (Activity) getContext();
            a.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    a.getWindow().setBackgroundDrawable(null);
                }
            });
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(final GL10 gl)
    {
        // Skips all work while the activity is paused or stopped.
        if (suspended || paused) return;
        try
        {
            final long timeStamp = System.nanoTime();
            // Throttles to about 60 frames per second. At a 120 Hz display, calls come every 8.3
            // ms: a call 8.3 ms after the last processed frame fails the check and one at 16.7 ms
            // passes, so about every second call does work.
            if (timeStamp - drawTimestamp >= frameTime)
            {
                drawTimestamp = timeStamp;

                // Input is delivered before update so that the update sees this frame's touches
                // and sensor data.
                processEvents();
                NativeApp.callUpdate();
                NativeApp.callDraw();
                NativeApp.performGc();
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable keeps a native or Java failure from ending the render thread; the
            // class name, message and stack trace are reported.
            NativeApp.serverLogFatalError(String.format("%s catch error", getClass().getCanonicalName()), e.getMessage(), Log.getStackTraceString(e));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A null result means the event could not be converted; returning false then tells Android
        // the touch was not consumed.
        AndroidMotionEvent motion = AndroidMotionEvent.create(event);
        if (motion != null)
        {
            synchronized (touchSync)
            {
                pointerQueue.add(motion);
            }
        }
        return motion != null;
    }

    /**
     * Queues a synthetic back event that is delivered on the next processed frame.
     */
    public void onBackButtonPressed()
    {
        synchronized (touchSync)
        {
            // 6 is the back button event type
            backQueue.add(AndroidMotionEvent.create(6));
        }
    }

    /**
     * Buffers only gyroscope and accelerometer readings; events from other sensor types are
     * dropped.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent)
        {
            synchronized (touchSync)
            {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE)
                {
                    // A copy of the values array is stored and read on the next processed frame.
                    rotations.add(sensorEvent.values.clone());
                }
                else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                {
                    accelerations.add(sensorEvent.values.clone());
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i)
        {

        }
    };

    /**
     * Registered with the activity in the constructor. Its callbacks run on the UI thread and
     * defer native work to the GL thread.
     */
    private final ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener()
    {
        @Override
        public void onCreate()
        {
            // Makes RenderingThreadRunner dispatch runnables onto this view's GL thread.
            RenderingThreadRunner.init(new Runner()
            {
                @Override
                public void run(final Runnable runnable)
                {
                    GameView.this.queueEvent(runnable);
                }
            });
            
            final Queue queue = messageBroker.getQueue(APP_NOTIFICATIONS_QUEUE_NAME);
            // Each message is wrapped in a runnable calling NativeApp.onEvent and added to
            // messageQueue as an operation that queues it on the render thread; returning true
            // marks the message handled.
            queue.subscribe(notificationHandler = new Subscriber.Handler()
            {
                @Override
                public boolean handle(final Message message)
                {
                    final Runnable r = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            NativeApp.onEvent(queue.getName(), message.getBody());
                        }
                    };

                    messageQueue.addOperation(new Operation()
                    {
                        @Override
                        public void run(final OperationQueue operationQueue)
                        {
                            queueEvent(r);
                        }
                    });

                    return true;
                }
            });
            // Held until onSurfaceCreated, so no notification is forwarded before the GL surface
            // and native canvas exist.
            messageQueue.setSuspended(true);
            
            // GLSurfaceView requires the client version and config chooser to be set before
            // setRenderer, which starts the GL thread; setRenderMode is valid only afterwards.
            setEGLContextClientVersion(2);
            // false selects a config without a depth buffer.
            setEGLConfigChooser(false);
            setRenderer(GameView.this);
            setZOrderOnTop(true);
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Asks GLSurfaceView to keep the EGL context across pauses, where the device allows
            // it, so GL resources need not be rebuilt.
            setPreserveEGLContextOnPause(true);
            enableImmersiveSticky();
        }

        @Override
        public void onStart()
        {
            // Runs only after a matching onStop and blocks the UI thread until sound, music and
            // native resume have run on the GL thread.
            if (suspended)
            {
                suspended = false;
                Runnable o = new Runnable()
                {
                    @Override
                    public synchronized void run()
                    {
                        try
                        {
                            soundPlayer.onResume();
                            musicPlayer.onResume();
                            NativeApp.resume();
                        }
                        catch (Throwable e)
                        {
                            NativeApp.serverLogFatalError(null, "Error on resume" , e.toString());
                        }
                        finally
                        {
                            notifyAll();
                        }
                    }
                };
                // Holding o's lock before queueing means the synchronized run cannot start, and so
                // cannot notify, until wait releases the lock; this prevents a missed wakeup. The
                // finally notifies even when resume fails.
                synchronized (o)
                {
                    queueEvent(o);
                    try
                    {
                        o.wait();
                    }
                    catch (InterruptedException e)
                    {
                        NativeApp.serverLogFatalError(null, "Interrupted while waiting for resume" , e.toString());
                    }
                }
                // Reverses the GONE set by onStop and keeps any other visibility as it is.
                GameView.this.setVisibility(GameView.this.getVisibility() != View.GONE ? GameView.this.getVisibility() : View.VISIBLE);
            }

            // A notification payload arriving as an intent extra is published to the broker as
            // bytes. The extra is then removed so a later onStart does not publish it again.
            final Intent intent = ((Activity)GameView.this.getContext()).getIntent();
            if (intent != null && intent.hasExtra("notification-user-info"))
            {
                final byte[] bytes = intent.getStringExtra("notification-user-info").getBytes();
                
                messageBroker.publish(new Message()
                {
                    @Override
                    public byte[] getBody()
                    {
                        return bytes;
                    }
                }, APP_NOTIFICATIONS_QUEUE_NAME);
                intent.removeExtra("notification-user-info");
            }
        }

        @Override
        public void onResume()
        {
            // Restarts the GL thread before queueing the unpause. Sound and music are unpaused
            // before the native app, the reverse of onPause's order.
            if (paused)
            {
                paused = false;
                GameView.this.onResume();
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            soundPlayer.onUnpause();
                            musicPlayer.onUnpause();
                            NativeApp.unpause();
                        }
                        catch (Throwable e)
                        {
                            NativeApp.serverLogFatalError(null, "Error on unpause" , e.toString());
                        }
                    }
                });
            }
        }

        @Override
        public void onPause()
        {
            // Native pause runs first, then sound and music, all on the GL thread; the flag makes
            // repeated calls do nothing.
            if (!paused)
            {
                paused = true;
                GameView.this.onPause();
                queueEvent(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            NativeApp.pause();
                            soundPlayer.onPause();
                            musicPlayer.onPause();
                        }
                        catch (Throwable e)
                        {
                            NativeApp.serverLogFatalError(null, "Error on pause" , e.toString());
                        }
                    }
                });
            }
        }

        @Override
        public void onStop()
        {
            // Blocks the UI thread until native suspend and the players have run on the GL thread,
            // using the same lock-then-queue handshake as onStart. Afterwards the view is hidden.
            if (!suspended)
            {
                suspended = true;
                Runnable o = new Runnable()
                {
                    @Override
                    public synchronized void run()
                    {
                        try
                        {
                            NativeApp.suspend();
                            soundPlayer.onSuspend();
                            musicPlayer.onSuspend();
                        }
                        catch (Throwable e)
                        {
                            NativeApp.serverLogFatalError(null, "Error on suspend" , e.toString());
                        }
                        notifyAll();
                    }
                };
                synchronized (o)
                {
                    queueEvent(o);
                    try
                    {
                        o.wait();
                    }
                    catch (InterruptedException e)
                    {
                        NativeApp.serverLogFatalError(null, "Interrupted while waiting for suspend" , e.toString());
                    }
                }
                GameView.this.setVisibility(GONE);
            }
        }

        @Override
        public void onDestroy()
        {
            // NativeApp.stop is queued on the GL thread without waiting for it to finish.
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    NativeApp.stop();
                }
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Returns false for every result, so this view consumes none.
            return false;
        }
    };

    /**
     * Adds the hide-navigation, fullscreen and layout flags to the decor view's current flags, so
     * other flags are kept. Within the outer test (API 19 and above), both inner version checks
     * hold, so all six flags are set.
     */
    private void enableImmersiveSticky()
    {
        if (Build.VERSION.SDK_INT > 18)
        {
            int flags = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();

            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * The context must be an Activity because other methods cast it; GL setup waits for the
     * listener's onCreate.
     */
    public GameView(BaseActivity activity, AndroidSoundPlayer soundPlayer, AndroidMusicPlayer musicPlayer, DisplayMetrics displayMetrics)
    {
        super(activity);
        this.soundPlayer = soundPlayer;
        this.musicPlayer = musicPlayer;
        this.displayMetrics = displayMetrics;

        activity.addListener(lifecycleListener);
    }

    /**
     * Runs on the render thread under touchSync, so the input threads cannot add events while the
     * buffers are drained and cleared.
     */
    private void processEvents()
    {
        synchronized (touchSync)
        {
            // Back events are appended after the pointer events queued in the same frame.
            pointerQueue.addAll(backQueue);
            backQueue.clear();

            // Each motion becomes a setupMotion header, one addMotion per pointer, then
            // fireMotion.
            for (AndroidMotionEvent motion : pointerQueue)
            {
                NativeApp.setupMotion(motion.typeId, motion.x, motion.y, motion.id, motion.time);
                for (AndroidMotionEvent.Pointer pointer : motion.pointers)
                {
                    NativeApp.addMotion(pointer.x, pointer.y, pointer.id);
                }
                NativeApp.fireMotion();
            }
            pointerQueue.clear();

            // Gyroscope samples are sent before accelerometer samples; both lists are cleared so
            // each sample is delivered once.
            for (float rotation[] : rotations)
            {
                NativeApp.onRotate(rotation[0], rotation[1], rotation[2]);
            }
            for (float acceleration[] : accelerations)
            {
                NativeApp.onAccelerate(acceleration[0], acceleration[1], acceleration[2]);
            }
            accelerations.clear();
            rotations.clear();
        }

    }
}
