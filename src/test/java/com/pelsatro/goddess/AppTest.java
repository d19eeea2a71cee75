/*
 * Checks TVApplication's own behaviour under Robolectric: values set up at startup, an opened
 * activity's adapted display width, finishing on the home-key broadcast, exact-match channel
 * lists, storage of post JSON, and the error toast built from a Parent's codes.
 */
package com.pelsatro.goddess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.pelsatro.goddess.live.bean.Parent;
import com.pelsatro.goddess.publics.TVApplication;

import common.EnvironmentInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final TVApplication app = TVApplication.getInstance();

    @Test
    public void onCreateSetsEnvironmentAndDebuggable() {
        // The string resource and the environment initializer must agree on the cache directory
        // name.
        assertEquals("goddess", app.getString(R.string.cache_dir_name));
        assertEquals("goddess", EnvironmentInitializer.getInstance().getCacheDirName());
        assertFalse(TVApplication.debuggable);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void activityIsAdaptedTo1920dp() {
        // The qualifier makes the screen 1280 dp wide, yet widthPixels divided by density rounds
        // to 1920, so the opened activity's metrics have been rescaled to a 1920-unit width.
        DisplayMetrics dm = PlayerTestSupport.openHistory(0).get().getResources().getDisplayMetrics();
        assertEquals(1920, Math.round(dm.widthPixels / dm.density));
    }

    @Test
    public void onlyHomeKeyFinishesOpenActivity() {
        Activity activity = PlayerTestSupport.openHistory(0).get();
        // The broadcast is delivered only when the main looper is idled; the reason "recentapps"
        // must leave the activity open and only "homekey" finishes it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelListsMatchExactly() {
        // Matching is exact and case-sensitive: "banana" matches but "Banana" does not, and null
        // gives false instead of throwing.
        assertTrue(app.isInRegionList("rztv"));
        assertFalse(app.isInRegionList("hkecr"));
        assertTrue(app.isInLimitedList("xingchen"));
        assertFalse(app.isInLimitedList("rztv"));
        assertTrue(app.isInBlockList("banana"));
        assertFalse(app.isInBlockList("Banana"));
        assertFalse(app.isInBlockList("love69"));
        assertFalse(app.isInRegionList(null));
    }

    @Test
    public void savePostJsonStoresInDefaultPreferences() {
        app.savePostJson("{\"a\":1}");
        assertEquals("{\"a\":1}", PreferenceManager.getDefaultSharedPreferences(app).getString("post_json", null));
    }

    @Test
    public void reportParentErrorToastsCodesPackageAndVersion() {
        Parent parent = new Parent();
        parent.setCode(500);
        parent.setDataCode(42);
        app.reportParentError(parent);
        // The toast joins the code, the dataCode, the package name and the version name, so 500
        // and 42 both appear.
        assertEquals("错误代码:500，42,包名:com.pelsatro.goddess,版本:1.0", ShadowToast.getTextOfLatestToast());
    }
}
