/*
 * Two tests check the storage bridge and api.io.Utils. The first checks the cache path, free space
 * from registered file system stats, the cache write check, the APK path and external files
 * availability. The second checks unmounted external storage and the lack of an SD card directory.
 */
package com.ellelin.mobile.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ellelin.mobile.api.io.Utils;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Storage paths, free space and write checks through the engine's storage bridge and api.io.Utils. */
@RunWith(RobolectricTestRunner.class)
public class StorageBridgeTest {

    @Test
    public void pathsFreeSpaceAndWriteChecks() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidStorageApiProtocol.link();
        // The bridge reports the files directory as its cache directory, which is why the value is
        // taken from getFilesDir.
        String cacheDir = activity.getFilesDir().getAbsolutePath();
        // The arguments are total blocks 100, free blocks 50 and available blocks 40 for that
        // path.
        ShadowStatFs.registerStats(cacheDir, 100, 50, 40);

        assertEquals(cacheDir, AndroidStorageApiProtocol.getCacheDir(handle));
        // Free space counts available blocks rather than free ones: 40 × 4096 = 163840 bytes, not
        // 50 × 4096.
        assertEquals(40L * 4096, AndroidStorageApiProtocol.getFreeSpace(handle, cacheDir));
        assertTrue(AndroidStorageApiProtocol.isCacheDirAvailable(handle));
        // The availability check writes a probe file, and that file must be deleted again
        // afterwards.
        assertFalse("the write probe is gone", new File(cacheDir, ".touch").exists());
        assertEquals(activity.getPackageCodePath(), Utils.getApkPath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), AndroidStorageApiProtocol.getExternalFilesDir(handle));
        // External storage counts as available only when its state is MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(AndroidStorageApiProtocol.isExternalFilesDirAvailable(handle));
    }

    @Test
    public void unmountedOrMissingStorageIsNotAvailable() {
        TestApp.start();
        int handle = AndroidStorageApiProtocol.link();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With the state set to MEDIA_UNMOUNTED, external files are not available even though the
        // directory path exists.
        assertFalse(AndroidStorageApiProtocol.isExternalFilesDirAvailable(handle));
        // No removable card: no SD card directory, and so not available.
        assertNull(AndroidStorageApiProtocol.getSDCardDir(handle));
        assertFalse(AndroidStorageApiProtocol.isSDCardDirAvailable(handle));
    }
}
