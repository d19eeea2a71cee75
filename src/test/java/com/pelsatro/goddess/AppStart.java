/*
 * Launches the player activity under Robolectric with inputs taken from system properties, then
 * reports what it shows. It hands in a user and sign-in data as earlier screens would, and from
 * video_type chooses live (0), history (1) or BackChannel list (2) input. It then creates the
 * activity, attaches a listener that prints each playback state change, and starts, resumes and
 * shows the activity. Finally it waits, prints every visible text and writes the drawn window to
 * target/screen.png.
 */
package com.pelsatro.goddess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.pelsatro.goddess.live.bean.Channel;
import com.pelsatro.goddess.live.bean.User;
import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.publics.exo.video.PlayerExoView;
import com.pelsatro.goddess.vod.activity.IjkVideoPlayerActivity;
import com.pelsatro.goddess.vod.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import config.AppConfig;
import data.PlayerTypeUtils;
import transfer.PendingData;

/**
 * The start: runs the app in Robolectric, its host, and opens the player as the app's other
 * screens would. Run by name (see README); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The value is compared as a string below and parsed as an int for the intent, so a
        // non-numeric value throws NumberFormatException at parseInt.
        String mode = System.getProperty("video_type", "1");
        String url = System.getProperty("url", PlayerTestSupport.SAMPLE);
        TVApplication app = TVApplication.getInstance();

        // What the sign-in and home screens would hand in.
        User user = new User();
        user.setUserID(System.getProperty("account", "demo"));
        user.setPassword(System.getProperty("password", "123456"));
        PlayerTypeUtils.getInstance().setUser(user);
        // userDay and tcyy go to the shared sign-in helper; in the activity tests, userDay 5 gives
        // an expiry reminder in the live exit dialog and 30 gives none.
        PlayerTestSupport.signIn(System.getProperty("userDay", "5"), System.getProperty("tcyy", "否"));
        if ("0".equals(mode)) {
            app.setConfig(AppConfig.LIVE_MODE);
        }

        Intent intent = PlayerTestSupport.playerIntent(Integer.parseInt(mode));
        if ("1".equals(mode)) {
            History history = new History();
            history.setName("sample");
            history.setUrl(url);
            // The history is passed through the static PendingData slot, not the intent;
            // position_ms sets where playback starts, and after create the player already reports
            // that position, e.g. 1000 ms.
            history.setPosition(Long.parseLong(System.getProperty("position_ms", "1000")));
            PendingData.data = history;
        } else if ("2".equals(mode)) {
            // All three entries share one URL, so the chosen index changes only the name;
            // "position" picks the entry, and position 1 of three plays the second URL.
            ArrayList<Channel> channels = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Channel channel = new Channel();
                channel.setName("回看" + i);
                channel.setUrl(url);
                channels.add(channel);
            }
            intent.putExtra("BackChannel", channels);
            intent.putExtra("position", Integer.parseInt(System.getProperty("position", "1")));
        } else {
            // Mode 0, or any value other than 1 and 2: voice names a channel and groupPosition
            // picks a group, so voice "b" with group 1 plays group 1's channel b even though group
            // 0 also has a "b".
            intent.putExtra("voice", System.getProperty("voice"));
            intent.putExtra("groupPosition", Integer.parseInt(System.getProperty("groupPosition", "-1")));
        }

        // Only create runs here, so the listener below is attached before start and resume begin
        // playback.
        ActivityController<IjkVideoPlayerActivity> controller = Robolectric.buildActivity(IjkVideoPlayerActivity.class, intent).create();
        IjkVideoPlayerActivity activity = controller.get();
        PlayerExoView view = activity.playerView;
        System.out.println("player opened: state " + view.playState + ", position " + view.player.getCurrentPosition() + " ms");
        view.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Indexed by media3's state codes 1 to 4 (IDLE, BUFFERING, READY, ENDED); index 0
                // is a filler so the codes map directly.
                System.out.println("player " + new String[]{"", "IDLE", "BUFFERING", "READY", "ENDED"}[state]
                        + ": state " + view.playState + ", position " + view.player.getCurrentPosition()
                        + " ms, duration " + view.getDuration() + " ms");
            }
        });
        controller.start().resume().visible();
        // The condition never holds, so the wait does not end early and runs for up to its 5000 ms
        // limit while playback proceeds.
        PlayerTestSupport.idleUntil(() -> false, 5000);
        System.out.println("texts on screen:");
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode lets draw render real pixels into this bitmap; its size is the
        // decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream throws
        // FileNotFoundException if no target directory exists there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /**
     * Depth-first in child order; a view that is not shown ends the walk for its whole subtree,
     * and only TextViews with non-empty text are printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
