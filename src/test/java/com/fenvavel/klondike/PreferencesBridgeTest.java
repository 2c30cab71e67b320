/*
 * Checks the AndroidPreferences bridge, reached through a handle from link, against the
 * SharedPreferences file named after the package. String and boolean writes land in that file and
 * read back through the bridge. Removing a key, or putting a null string, deletes it from the
 * file. The profiling key PROF_FPS is the exception: the bridge keeps it without writing it to the
 * file.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ellelin.mobile.platform.AndroidPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's preferences bridge keeps values in the app's SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesBridgeTest {

    @Test
    public void putGetRemovePersist() {
        MainActivity activity = TestApp.start().get();
        SharedPreferences stored = activity.getSharedPreferences(activity.getPackageName(), 0);
        int handle = AndroidPreferences.link();

        AndroidPreferences.putString(handle, "USER", "u-7");
        AndroidPreferences.putBoolean(handle, "SOUND", false);
        assertEquals("u-7", stored.getString("USER", null));
        assertEquals("u-7", AndroidPreferences.getString(handle, "USER", null));
        assertFalse(AndroidPreferences.getBoolean(handle, "SOUND", true));

        AndroidPreferences.remove(handle, "SOUND");
        // Putting a null string deletes the key rather than storing a value.
        AndroidPreferences.putString(handle, "USER", null);
        assertFalse(stored.contains("SOUND"));
        assertFalse(stored.contains("USER"));
    }

    @Test
    public void profilingKeysStayInMemory() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidPreferences.link();

        AndroidPreferences.putBoolean(handle, "PROF_FPS", true);

        // The bridge still answers true, so the value is held in memory while the file lacks the
        // key.
        assertTrue(AndroidPreferences.getBoolean(handle, "PROF_FPS", false));
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).contains("PROF_FPS"));
    }
}
