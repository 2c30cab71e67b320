/*
 * Checks the engine's file calls on NativeApp against a started MainActivity. Writes and loads are
 * checked right away, while saves and removals are polled for until they land. It also checks
 * existence on present and missing files, and that the APK path and asset manager given to the
 * engine are the activity's own.
 */
package com.fenvavel.klondike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellelin.mobile.android.NativeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's file calls on NativeApp. */
@RunWith(RobolectricTestRunner.class)
public class EngineFileIoTest {

    @Test
    public void savesLoadsChecksAndRemovesPrivateFiles() throws Exception {
        MainActivity activity = TestApp.start().get();

        NativeApp.writeData("save.bin", new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, NativeApp.loadData("save.bin"));
        NativeApp.saveData("later.bin", new byte[]{4});
        // saveData has no completion signal here, so the test polls with TestApp.await until the
        // one-byte file reads back.
        TestApp.await("later.bin is written", () -> NativeApp.loadData("later.bin").length == 1);
        assertTrue(NativeApp.fileExists("later.bin"));
        NativeApp.removeFile("save.bin");
        TestApp.await("save.bin is removed", () -> !NativeApp.fileExists("save.bin"));

        assertEquals(activity.getPackageCodePath(), NativeApp.getApkPath());
        assertSame(activity.getAssets(), NativeApp.getAssetManager());
    }

    @Test
    public void missingFileLoadsAsEmptyAndDoesNotExist() {
        TestApp.start();

        // A missing file loads as a zero-length array rather than null.
        assertArrayEquals(new byte[0], NativeApp.loadData("missing.bin"));
        assertFalse(NativeApp.fileExists("missing.bin"));
    }
}
