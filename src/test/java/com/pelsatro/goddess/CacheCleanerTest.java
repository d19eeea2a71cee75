/*
 * Verifies how CacheCleaner chooses its disk cache directory and what its two clearing methods
 * delete. Each case fakes the external storage state and the write permission through Robolectric
 * shadows before calling CacheCleaner, so each result reflects the state set just before the call.
 */
package com.pelsatro.goddess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import app.cleanup.CacheCleaner;

import com.pelsatro.goddess.publics.TVApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    private final TVApplication app = TVApplication.getInstance();

    /**
     * Both settings are applied together, so every case states its mount state and permission
     * explicitly.
     */
    private void storage(String state, boolean permitted) {
        ShadowEnvironment.setExternalStorageState(state);
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * createNewFile is asserted true, so a file left over from an earlier step fails the test
     * instead of passing silently.
     */
    private static File touch(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void diskCacheDirIsExternalWhenMountedAndPermitted() {
        storage(Environment.MEDIA_MOUNTED, true);
        File dir = CacheCleaner.getDiskCacheDir(app, true);
        // When storage is mounted and writable, the cache lives in a "goddess" directory at the
        // external root and gets a .nomedia file.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "goddess"), dir);
        assertTrue(new File(dir, ".nomedia").isFile());
    }

    @Test
    public void diskCacheDirFallsBackToInternalCache() {
        // Three cases fall back to the internal cache: external not requested, permission denied,
        // or storage unmounted.
        storage(Environment.MEDIA_MOUNTED, true);
        assertEquals(app.getCacheDir(), CacheCleaner.getDiskCacheDir(app, false));
        storage(Environment.MEDIA_MOUNTED, false);
        assertEquals(app.getCacheDir(), CacheCleaner.getDiskCacheDir(app, true));
        storage(Environment.MEDIA_UNMOUNTED, true);
        assertEquals(app.getCacheDir(), CacheCleaner.getDiskCacheDir(app, true));
    }

    @Test
    public void clearAppCacheDeletesDiskCacheAndEmptiesInternalCache() throws Exception {
        storage(Environment.MEDIA_MOUNTED, true);
        File disk = CacheCleaner.getDiskCacheDir(app, true);
        // The nested sub/deeper path shows the deletion is recursive: the disk cache directory
        // itself is removed, while the internal cache directory stays but is emptied.
        touch(new File(disk, "sub/deeper"), "a");
        touch(app.getCacheDir(), "b");
        CacheCleaner.clearAppCache(app);
        assertFalse(disk.exists());
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void clearAllEmptiesFilesAndExternalCacheOnlyWhenMounted() throws Exception {
        storage(Environment.MEDIA_MOUNTED, true);
        File ext = touch(app.getExternalCacheDir(), "e1");
        File file = touch(app.getFilesDir(), "f1");
        CacheCleaner.clearAll(app);
        assertFalse(ext.exists());
        assertFalse(file.exists());
        // This file is created while storage is still mounted; after unmounting, clearAll leaves
        // the external cache alone but still empties the files directory.
        ext = touch(app.getExternalCacheDir(), "e2");
        storage(Environment.MEDIA_UNMOUNTED, true);
        file = touch(app.getFilesDir(), "f2");
        CacheCleaner.clearAll(app);
        assertTrue(ext.exists());
        assertFalse(file.exists());
    }
}
