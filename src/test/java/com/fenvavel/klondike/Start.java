package com.fenvavel.klondike;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeAndroidApplication;
import com.ellelin.mobile.android.NativeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric, the host, builds the Application and MainActivity from the
 * manifest; then this launcher makes the renderer calls the device's GL thread would make, and
 * prints what happened. It asserts nothing and is not one of the tests
 * (mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println("start: application " + NativeAndroidApplication.getInstance().getClass().getName()
                + ", activity " + activity.getClass().getName() + " resumed");
        System.out.println("start: engine library loaded, ABI " + NativeApp.libraryAbi());

        AndroidGlView view = BaseActivity.getViewOf(activity);
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        System.out.println("start: surface created and changed: NativeApp.start called");
        for (int frame = 1; frame <= 3; frame++) {
            view.onDrawFrame(null);
            System.out.println("start: frame " + frame + " ran");
        }
    }
}
