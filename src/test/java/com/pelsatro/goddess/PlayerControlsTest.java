/*
 * Exercises PlayerExoView's gestures, dialogs and overlays on a 1280x720 dp landscape screen. Most
 * tests open the 3000 ms sample through openHistory and wait until it has played to its end, then
 * dispatch synthetic touches and keys or call view methods. They then advance the main looper by
 * fixed times to check delayed hiding. Every opened view is recorded and released in tearDown,
 * which also resets the static player type to 0.
 */
package com.pelsatro.goddess;

import static com.pelsatro.goddess.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.*;
import static android.view.View.*;

import android.app.Dialog;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.publics.exo.video.PlayerExoView;
import com.pelsatro.goddess.vod.activity.IjkVideoPlayerActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

import data.PlayerTypeUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerControlsTest {
    /**
     * One test opens two views, so every view is kept here for release.
     */
    private final List<PlayerExoView> opened = new ArrayList<>();
    private IjkVideoPlayerActivity activity;
    private PlayerExoView view;

    /** Opens the sample and waits until it has played to its end (state 6, 3000 ms). */
    private PlayerExoView open() throws Exception {
        activity = openHistory(0).get();
        view = activity.playerView;
        opened.add(view);
        // The limit is 20 seconds of idling, not 20 seconds of real time.
        idleUntil(() -> view.playState == 6, 20000);
        assertEquals(6, view.playState);
        return view;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x, float y) {
        // Every event uses down time and event time 0 and meta state 0; only the action and
        // position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * No ACTION_UP is sent, so the finger stays down and the in-progress seek or gesture state can
     * be inspected; release is sent separately.
     */
    private void drag(float x, float y, float dx, float dy) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_MOVE, x + dx, y + dy);
    }

    @After
    public void tearDown() {
        opened.forEach(PlayerExoView::release);
        PlayerTypeUtils.setPlayerType(0);
    }

    @Test
    public void dragPreviewsThumbnailAndSeeksOnRelease() throws Exception {
        // Frame times are in microseconds, one frame every 300 ms from 0 to 2700 ms; the widths 10
        // to 19 reveal which frame the preview shows.
        for (int i = 0; i < 10; i++) { // frame i is 10 + i pixels wide
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(SAMPLE), i * 300 * 1000L,
                    Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888));
        }
        open();
        idleUntil(() -> !view.thumbnails.isEmpty(), 20000);
        assertEquals(10, view.thumbnails.size());

        drag(800, 360, -300, 0);
        // The target is the current 3000 ms plus dx over screenWidth times the 3000 ms duration;
        // with a screenWidth of 1280, for example, -900000/1280 = -703.125 truncates to -703,
        // giving 2297.
        long expected = 3000 + (long) (-300f * 3000 / view.screenWidth);
        assertEquals(expected, view.seekTimeMs);
        assertTrue(view.seekLayout.isShown());
        assertEquals(VISIBLE, view.previewImage.getVisibility());
        // The shown frame is the one at or before the seek time: 2297 / 300 = 7 in integer
        // division, so the 17-pixel frame for 2100 ms appears.
        assertEquals(10 + expected / 300, ((BitmapDrawable) view.previewImage.getDrawable()).getBitmap().getWidth());

        // The release point differs from the last move, yet the seek goes to the target computed
        // during the move.
        touch(ACTION_UP, 500, 360);
        assertEquals(GONE, view.seekLayout.getVisibility());
        assertEquals(expected, view.player.getCurrentPosition());
    }

    @Test
    public void dragWithoutThumbnailsShowsDirectionIcon() throws Exception {
        open();
        drag(800, 360, -300, 0);
        assertEquals(GONE, view.previewImage.getVisibility());
        assertEquals(VISIBLE, view.seekDirectionIcon.getVisibility());
        // Without thumbnails a leftward drag shows the rewind icon as the background instead of a
        // preview frame.
        assertEquals(R.drawable.ic_fast_rewind, shadowOf(view.seekDirectionIcon.getBackground()).getCreatedFromResId());
    }

    private Dialog enterTime(String minute, String second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_minute)).setText(minute);
        ((EditText) dialog.findViewById(R.id.et_second)).setText(second);
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void seekDialogSeeksToMinutesAndSeconds() throws Exception {
        // The total passed in is 600000 ms, so 2 minutes 30 seconds becomes 150000 ms and the
        // dialog closes.
        open().showSeekTimeDialog(600000);
        Dialog dialog = enterTime("2", "30");
        assertEquals(150000, view.seekTimeMs);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seekDialogFromMenuKeyRejectsZeroAndTooLong() throws Exception {
        // The menu key opens the dialog with the sample's 3000 ms total, so 0:00 is rejected as
        // zero and 2:30 (150000 ms) as longer than the total; the dialog stays open both times.
        open().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog dialog = enterTime("0", "0");
        assertEquals("您输入的时间太少啦！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        enterTime("2", "30");
        assertEquals("您输入的时间大于总时间啦！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void lockButtonTogglesIconAndNotifiesUnlessStateIs7() throws Exception {
        open();
        List<Boolean> calls = new ArrayList<>();
        view.setLockClickListener((v, locked) -> calls.add(locked));
        // The first click locks and shows ic_lock, reporting true; the second unlocks and shows
        // ic_unlock, reporting false.
        for (int icon : new int[] {R.drawable.ic_lock, R.drawable.ic_unlock}) {
            view.lockButton.performClick();
            assertEquals(icon, shadowOf(view.lockButton.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(true, false), calls);

        // In state 7 a click changes nothing: the view stays unlocked and no third callback
        // arrives.
        view.setCurrentState(7);
        view.lockButton.performClick();
        assertFalse(view.locked);
        assertEquals(2, calls.size());
    }

    @Test
    public void upwardDragOnRightHalfRaisesVolume() throws Exception {
        open();
        // Starting from 5, a 170-pixel upward drag on the right half raises music volume to 7; the
        // gesture panel hides by 1200 ms later.
        view.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        drag(view.screenWidth * 0.75f, 500, 0, -170);
        assertEquals(7, view.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(VISIBLE, view.gestureLayout.getVisibility());
        idle(1200);
        assertEquals(GONE, view.gestureLayout.getVisibility());
    }

    @Test
    public void firstBrighterStepStartsFromSystemBrightness() throws Exception {
        open();
        // A window brightness of -1 means no override, so the first 100-pixel upward drag on the
        // left half starts from the system's 128/255 (about 0.502) and adds 0.06, reaching about
        // 0.562.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(-1f, view.layoutParams.screenBrightness, 0f);
        drag(view.screenWidth * 0.25f, 500, 0, -100);
        assertEquals(128 / 255f + 0.06f, view.layoutParams.screenBrightness, 1e-4);
    }

    @Test
    public void showControlsKeepsRefreshingUntilState5() throws Exception {
        // After each dismiss period the bottom bar is still visible, and is shown again after
        // being hidden by hand, so the refresh keeps re-showing it.
        open().showControls();
        idle(view.dismissControlTime);
        assertEquals(VISIBLE, view.bottomBar.getVisibility());
        view.bottomBar.setVisibility(INVISIBLE);
        idle(view.dismissControlTime);
        assertEquals(VISIBLE, view.bottomBar.getVisibility());
        assertTrue(view.autoRefreshEnabled);

        // Once state 5 has passed through a refresh, switching back to 6 does not restart it: the
        // hidden bar stays hidden for two more periods.
        view.setCurrentState(5);
        view.bottomBar.setVisibility(INVISIBLE);
        idle(view.dismissControlTime);
        view.setCurrentState(6);
        idle(view.dismissControlTime * 2L);
        assertEquals(INVISIBLE, view.bottomBar.getVisibility());
    }

    @Test
    public void infoShowsTextAndHidesAfterSlide() throws Exception {
        open().showInfo("x");
        assertTrue(view.infoLayout.isShown());
        assertEquals("x", view.infoText.getText().toString());
        // hideInfo slides the panel out: it is still VISIBLE at once and GONE after 1000 ms.
        view.hideInfo();
        assertEquals(VISIBLE, view.infoLayout.getVisibility());
        idle(1000);
        assertEquals(GONE, view.infoLayout.getVisibility());
    }

    @Test
    public void backKeyHidesEpisodeList() throws Exception {
        open().showEpisodeList();
        idle(1000);
        assertTrue(view.isEpisodeListShown());
        // The key up is consumed while the list is open: the list is hidden and made unfocusable,
        // and no exit toast appears.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(1000);
        assertEquals(GONE, view.episodeListLayout.getVisibility());
        assertFalse(view.episodeList.isFocusable());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private boolean listShown3sAfterPlayback(int playerType) throws Exception {
        PlayerTypeUtils.setPlayerType(playerType);
        view = openHistory(0).get().playerView;
        opened.add(view);
        // Waits only until prepared, not until the end, so the 3500 ms that follow measure hiding
        // after playback begins.
        idleUntil(() -> view.prepared, 20000);
        view.showEpisodeList();
        idle(3500);
        return view.isEpisodeListShown();
    }

    @Test
    public void episodeListHidesAfterPlaybackOnlyForType3() throws Exception {
        // With type 3 the list is gone after 3.5 s; with type 1 it is still shown.
        assertFalse(listShown3sAfterPlayback(3));
        assertTrue(listShown3sAfterPlayback(1));
    }

    @Test
    public void scalePhoneBroadcastReachesLocalReceiver() throws Exception {
        String action = "com.pelsatro.scale.phone.receiver";
        List<String> received = new ArrayList<>();
        // The receiver is registered on the LocalBroadcastManager of the application context, so
        // delivery proves the view sends locally through that same instance.
        LocalBroadcastManager.getInstance(TVApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                received.add(i.getAction());
            }
        }, new IntentFilter(action));
        open().sendScalePhoneBroadcast();
        // Local broadcasts are delivered on the main looper, so 100 ms of idling lets the receiver
        // run before the check.
        idle(100);
        assertEquals(Collections.singletonList(action), received);
    }
}
