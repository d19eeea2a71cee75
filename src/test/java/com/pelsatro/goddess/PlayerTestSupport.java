package com.pelsatro.goddess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelsatro.goddess.live.bean.AboutUs;
import com.pelsatro.goddess.live.bean.UserBean;
import com.pelsatro.goddess.live.bean.UserDataBean;
import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.vod.activity.IjkVideoPlayerActivity;
import com.pelsatro.goddess.vod.model.History;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import transfer.PendingData;

/** Opens the player as the app's other screens do, and lets ExoPlayer's thread work. */
public final class PlayerTestSupport {
    /** 3 s of 8 kHz mono PCM. */
    public static final String SAMPLE = new File("stubs/server/sample.wav").getAbsolutePath();

    /** Hands in the signed-in user's days left and AboutUs (reminding 7 days ahead). */
    public static void signIn(String userDay, String tcyy) {
        UserDataBean userData = new UserDataBean();
        userData.setUserDay(userDay);
        UserBean userBean = new UserBean();
        userBean.setUserData(new ArrayList<>(Collections.singletonList(userData)));
        TVApplication.setUserBean(userBean);
        AboutUs aboutUs = new AboutUs();
        aboutUs.setDaytime("7");
        aboutUs.setTcyy(tcyy);
        TVApplication.setAboutUs(aboutUs);
    }

    public static Intent playerIntent(int videoType) {
        return new Intent(TVApplication.getInstance(), IjkVideoPlayerActivity.class).putExtra("video_type", videoType);
    }

    /** Opens history mode on the sample from positionMs. */
    public static ActivityController<IjkVideoPlayerActivity> openHistory(long positionMs) {
        return buildHistory(positionMs).setup();
    }

    /** History mode on the sample from positionMs, not yet created (setup() lets playback reach its end). */
    public static ActivityController<IjkVideoPlayerActivity> buildHistory(long positionMs) {
        signIn("30", "否");
        History history = new History();
        history.setUrl(SAMPLE);
        history.setPosition(positionMs);
        PendingData.data = history;
        return Robolectric.buildActivity(IjkVideoPlayerActivity.class, playerIntent(1));
    }

    /** Idles the main looper in small steps, with short real sleeps, until condition or maxMs. */
    public static void idleUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long t = 0; !condition.getAsBoolean() && t < maxMs; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }
}
