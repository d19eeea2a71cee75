package com.pelsatro.goddess;

import static com.pelsatro.goddess.PlayerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.pelsatro.goddess.live.bean.Channel;
import com.pelsatro.goddess.live.bean.User;
import com.pelsatro.goddess.live.bean.UserBean;
import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.publics.exo.video.PlayerExoView;
import com.pelsatro.goddess.vod.activity.IjkVideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import config.AppConfig;
import data.PlayerTypeUtils;
import res.StringIds;
import res.ViewIds;
import transfer.PendingData;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String LIVE = "{'code':200,'dataCode':0,'data':["
            + "{'name':'g0','channels':[{'name':'b','url':'file:///g0b'}]},"
            + "{'name':'g1','channels':[{'name':'a','url':'file:///g1a'},{'name':'b','url':'file:///g1b'}]}]}";
    private ActivityController<IjkVideoPlayerActivity> controller;
    private HttpServer server;
    /**
     * Held replies wait on this latch; tearDown counts it down so no handler thread stays blocked
     * after the test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Filled at STATE_READY with the view's playState and duration, because both change as
     * playback continues.
     */
    private int[] atReady;

    @After
    public void tearDown() {
        // The latch is released before the server is stopped.
        release.countDown();
        if (server != null) server.stop(0);
        if (controller != null) controller.get().playerView.release();
        PendingData.data = null;
        // Config, user and PendingData are static or singleton state, so each is cleared to keep
        // one test's setup out of the next.
        TVApplication.getInstance().setConfig(null);
        PlayerTypeUtils.getInstance().setUser(null);
    }

    private IjkVideoPlayerActivity open(Intent intent) {
        // Robolectric's setup runs create, start, post-create, resume and visible in one call.
        return (controller = Robolectric.buildActivity(IjkVideoPlayerActivity.class, intent).setup()).get();
    }

    private IjkVideoPlayerActivity openBack(int position, String... urls) {
        ArrayList<Channel> channels = new ArrayList<>();
        for (String url : urls) {
            Channel channel = new Channel();
            channel.setUrl(url);
            channels.add(channel);
        }
        return open(playerIntent(2).putExtra("BackChannel", channels).putExtra("position", position));
    }

    private IjkVideoPlayerActivity openLive(String voice, int group) {
        // Signs in with the far-from-expiry values, so no expiry reminder is involved.
        signIn("30", "否");
        return open(playerIntent(0).putExtra("voice", voice).putExtra("groupPosition", group));
    }

    /** Serves body at server_url; with hold, each reply waits for release. */
    private void serve(String body, boolean hold) throws Exception {
        // The port is fixed, so a busy port is retried every 100 ms; the catch rethrows once tries
        // exceeds 300, after 302 attempts in all, roughly 30 seconds.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
            } catch (BindException busy) { // held by another run
                if (tries > 300) throw busy;
                Thread.sleep(100);
            }
        }
        // Converted once; its length is sent as the exact content length of every reply.
        byte[] bytes = body.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        server.createContext("/live.json", exchange -> {
            try {
                // An interrupt is ignored and the reply is still sent.
                if (hold) release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    private String playingUri() {
        var item = controller.get().playerView.player.getCurrentMediaItem();
        // Null when no media item was ever set, as in the live error case.
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    private static void pressBack(Activity activity) {
        // Down then up, as a real key press sends them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void historyPlaysFromItsPositionToReady() throws Exception {
        // Only create runs, so the listener can be attached before playback starts, and the
        // history position of 1000 ms is already applied at this point.
        controller = buildHistory(1000).create();
        PlayerExoView view = controller.get().playerView;
        assertEquals(1000, view.player.getCurrentPosition());
        view.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) atReady = new int[] {view.playState, view.getDuration()};
            }
        });
        controller.start().resume().visible();
        idleUntil(() -> atReady != null, 5000);
        // At READY the view reports playState 3 and the sample's full 3000 ms duration.
        assertEquals(3, atReady[0]);
        assertEquals(3000, atReady[1]);
    }

    @Test
    public void backPlaysTheChannelAtPosition() {
        openBack(1, "file:///c0", SAMPLE, "file:///c2");
        // Index 1 of the three URLs selects the second, SAMPLE.
        assertEquals(SAMPLE, playingUri());
    }

    @Test
    public void livePlaysTheVoiceChannelOfTheGroup() throws Exception {
        serve(LIVE, false);
        openLive("b", 1);
        idleUntil(() -> playingUri() != null, 5000);
        // Group 1's "b" plays, not group 0's.
        assertEquals("file:///g1b", playingUri());
    }

    @Test
    public void liveErrorCodeToastsBothCodes() throws Exception {
        serve("{'code':500,'dataCode':7}", false);
        openLive("b", 1);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        // The toast carries both 500 and 7, and no media item is set.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误代码:500，7,"));
        assertNull(playingUri());
    }

    @Test
    public void destroyDropsTheRequestInFlight() throws Exception {
        serve(LIVE, true);
        openLive("b", 1);
        // The activity is destroyed while its request is still held; the reply released afterwards
        // must neither start playback nor show a toast.
        controller.pause().stop().destroy();
        release.countDown();
        idleUntil(() -> false, 1000);
        assertNull(playingUri());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noHistoryShowsDefaultInfoAndPlaysNothing() {
        signIn("30", "否");
        PlayerExoView view = open(playerIntent(1)).playerView;
        // History mode with nothing in PendingData shows default_info in a visible info layout and
        // plays nothing.
        assertEquals(View.VISIBLE, view.infoLayout.getVisibility());
        assertEquals(view.getContext().getString(StringIds.default_info), view.infoText.getText().toString());
        assertNull(playingUri());
    }

    @Test
    public void emptyUserDataStillOpens() {
        controller = buildHistory(0);
        UserBean empty = new UserBean();
        // An empty userData list leaves expiryText empty and does not stop the sample from
        // playing.
        empty.setUserData(new ArrayList<>());
        TVApplication.setUserBean(empty);
        assertEquals("", controller.setup().get().expiryText);
        assertEquals(SAMPLE, playingUri());
    }

    @Test
    public void backAsksOnceThenExitsWithResultWithinTwoSeconds() {
        IjkVideoPlayerActivity activity = (controller = openHistory(0)).get();
        // The first press only toasts; the immediate second press finishes with RESULT_OK and
        // extra_history_player set to true.
        pressBack(activity);
        assertEquals(activity.getString(StringIds.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_history_player", false));
    }

    /** Live mode with tcyy 是: back opens the exit dialog. */
    private void pressBackInLiveMode(String userDay) {
        // Live mode with tcyy "是" makes back open the exit dialog instead of finishing; the alias
        // and password set here are what the dialog shows.
        TVApplication.getInstance().setConfig(AppConfig.LIVE_MODE);
        User user = new User();
        user.setAlias("al");
        user.setUserID("u1");
        user.setPassword("pw");
        PlayerTypeUtils.getInstance().setUser(user);
        signIn(userDay, "是");
        pressBack(openBack(0, SAMPLE));
        assertFalse(controller.get().isFinishing());
    }

    private static String text(int id) {
        // Reads from the most recently shown dialog, the exit dialog opened by the back press.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void liveExitDialogShowsAccountPasswordAndNearExpiry() {
        pressBackInLiveMode("5");
        // userDay 5 yields a reminder of 5 days, and the account line uses the alias "al", not the
        // id "u1".
        assertEquals("到期提醒:5天", text(ViewIds.tv_expiry));
        assertEquals("账号:al", text(ViewIds.tv_account));
        assertEquals("密码:pw", text(ViewIds.tv_password));
    }

    @Test
    public void liveExitDialogFarFromExpiryHasNoReminder() {
        pressBackInLiveMode("30");
        // With 30 days left the reminder field stays empty.
        assertEquals("", text(ViewIds.tv_expiry));
    }

    @Test
    public void pauseHoldsPlaybackAndResumeResumes() throws Exception {
        // After pause, playWhenReady is false and playState settles at 5; resume sets
        // playWhenReady back to true and playState to 3 at once.
        controller = buildHistory(0).create().start().resume().pause();
        PlayerExoView view = controller.get().playerView;
        assertFalse(view.player.getPlayWhenReady());
        idleUntil(() -> view.playState == 5, 5000);
        assertEquals(5, view.playState);
        controller.resume();
        assertTrue(view.player.getPlayWhenReady());
        assertEquals(3, view.playState);
    }
}
