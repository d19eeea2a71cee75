/*
 * Plays one video at a time through an ExoPlayer drawn on the layout's surface view. It turns
 * player events, touches and remote keys into the parent class's numbered states and controls. A
 * video starts through startPlay (a history entry or a channel from setBackChannels), through
 * playLive (a channel fetched from the server) or through play itself, which resets the per-video
 * fields. On the first READY of each video, the listener shows the controls and starts loading
 * seek thumbnails. Drags and left/right keys build a target in seekTimeMs, and the seek happens
 * only on release.
 */
package com.pelsatro.goddess.publics.exo.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.cleanup.AppExitHelper;
import app.log.Logger;

import com.pelsatro.goddess.NetworkResponse.RequestManager;
import com.pelsatro.goddess.live.bean.Channel;
import com.pelsatro.goddess.live.bean.Parent;
import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.vod.model.History;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import common.EnvironmentInitializer;
import player.ThumbnailInfo;
import res.LayoutIds;
import res.ViewIds;

/**
 * The player's view: plays through an ExoPlayer and drives VideoControlView's controls from touch
 * and remote keys.
 */
public class PlayerExoView extends VideoControlView {
    public ExoPlayer player;
    /**
     * When this is 2, startPlay plays the backChannels entry at position; for any other value it
     * plays the history.
     */
    public int playType;
    public History history;
    public List backChannels;
    public int position;
    public int groupPosition;
    /** Seek-preview frames of the playing video. */
    public List<ThumbnailInfo> thumbnails = new ArrayList<>();
    /** Counts the videos started, so frames of an earlier one are dropped. */
    public int videoCount;
    /**
     * This is false from play() until the first READY, so the first-ready work runs once per video
     * and not after each rebuffer.
     */
    public boolean prepared;
    public long dragStartPosition;
    public boolean keySeeking;

    public PlayerExoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new ExoPlayer.Builder(context).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(ViewIds.surface_view));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                updateState();
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    onPlaySuccess();
                    showControls();
                    // The item's uri is the url given to play(). For a stream whose duration is
                    // unknown, getDuration() gives 0 here.
                    loadThumbnails(player.getCurrentMediaItem().localConfiguration.uri.toString(), getDuration());
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                updateState();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // State 7 marks the error. updateState leaves it in place, because the player then
                // sits idle.
                setCurrentState(7);
                onRefreshState();
                showInfo(error.getMessage());
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.player_exo_view;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Taking focus here lets remote keys reach onKeyDown without a first touch.
        requestFocus();
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setHistory(History history, int playType) {
        this.history = history;
        this.playType = playType;
    }

    /**
     * Sets what startPlay reads for a channel: the list, the type, the index into the list and the
     * group.
     */
    public void setBackChannels(List backChannels, int playType, int position, int groupPosition) {
        this.backChannels = backChannels;
        this.playType = playType;
        this.position = position;
        this.groupPosition = groupPosition;
    }

    public void startPlay() {
        // Type 2 needs setBackChannels first. Other types play the history from its saved
        // position, or call showInfo(null) when there is no history.
        if (playType == 2) {
            play(((Channel) backChannels.get(position)).getUrl(), 0);
        } else if (history == null) {
            showInfo(null);
        } else {
            play(history.getUrl(), history.getPosition());
        }
    }

    /**
     * Fetches the live channel list and plays the channel named by voice in group groupPosition
     * (-1: all groups), or the first channel when voice names none.
     */
    public void playLive(String voice, int groupPosition) {
        this.groupPosition = groupPosition;
        // The reply arrives on the main thread through RequestManager, so play() below runs there
        // too.
        RequestManager.getInstance().get(EnvironmentInitializer.getInstance().getServerUrl(), new RequestManager.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    // Any code but 200 is passed on as a Parent; optInt gives a dataCode of 0 when
                    // the key is absent.
                    if (reply.getInt("code") != 200) {
                        Parent parent = new Parent();
                        parent.setCode(reply.getInt("code"));
                        parent.setDataCode(reply.optInt("dataCode"));
                        TVApplication.getInstance().reportParentError(parent);
                        return;
                    }
                    JSONArray groups = reply.getJSONArray("data");
                    List<JSONObject> channels = new ArrayList<>();
                    // For example, with groups A {x, y} and B {z}, a groupPosition of 1 collects
                    // [z], while -1 collects [x, y, z].
                    for (int i = 0; i < groups.length(); i++) {
                        if (groupPosition == -1 || groupPosition == i) {
                            JSONArray list = groups.getJSONObject(i).getJSONArray("channels");
                            for (int j = 0; j < list.length(); j++) {
                                channels.add(list.getJSONObject(j));
                            }
                        }
                    }
                    // The first collected channel is the fallback. With [x, y, z], a voice of "y"
                    // plays y, and a null or unknown voice plays x.
                    JSONObject channel = channels.get(0);
                    for (JSONObject candidate : channels) {
                        if (candidate.getString("name").equals(voice)) {
                            channel = candidate;
                            break;
                        }
                    }
                    Logger.info("直播:" + channel.getString("name"));
                    play(channel.getString("url"), 0);
                } catch (JSONException e) {
                    TVApplication.getInstance().reportError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                TVApplication.getInstance().reportError(e);
            }
        });
    }

    public void play(String url, long positionMs) {
        // The new count makes thumbnail threads started for the previous video discard their
        // frames.
        videoCount++;
        thumbnails = new ArrayList<>();
        prepared = false;
        // State 1 shows the loading view until the player reports buffering or ready.
        setCurrentState(1);
        onRefreshState();
        player.setMediaItem(MediaItem.fromUri(url), positionMs);
        player.prepare();
        player.play();
    }

    public void updateState() {
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                setCurrentState(2);
                break;
            case Player.STATE_READY:
                // READY splits on playWhenReady: 3 while the player would play, and 5 while
                // paused. Because of this, a pause toggle alone changes the state through
                // onPlayWhenReadyChanged.
                setCurrentState(player.getPlayWhenReady() ? 3 : 5);
                break;
            case Player.STATE_ENDED:
                setCurrentState(6);
                break;
            default:
                // Idle: state 1 was set when the video started, state 7 by onPlayerError.
                return;
        }
        onRefreshState();
    }

    /** The duration in ms, 0 while unknown. */
    public int getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    /** Takes up to 10 frames over equal spans of the video, off the main thread. */
    public void loadThumbnails(String url, int duration) {
        // The count is captured so the posted result can tell whether play() has started another
        // video in the meantime.
        int video = videoCount;
        new Thread(() -> {
            List<ThumbnailInfo> frames = new ArrayList<>();
            // For example, a 600000 ms video gives a span of 60000, so frames come from 0, 60 s
            // and so on up to 540 s, tagged 0–60000, 60000–120000 and onwards. With a duration of
            // 0, all ten frames come from time 0.
            long span = duration / 10;
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(url);
                for (int i = 0; i < 10; i++) {
                    // getFrameAtTime takes microseconds, hence the factor of 1000. A null frame is
                    // skipped, so the list can hold fewer than ten.
                    Bitmap frame = retriever.getFrameAtTime(i * span * 1000);
                    if (frame != null) {
                        frames.add(new ThumbnailInfo(i * span, (i + 1) * span, frame));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A failure keeps the frames gathered so far, and they are still posted below.
                Logger.warn(e);
            }
            // The swap happens on the UI thread, and only when no newer video has started since
            // loading began.
            post(() -> {
                if (video == videoCount) {
                    thumbnails = frames;
                }
            });
        }).start();
    }

    @Override
    public List<ThumbnailInfo> getImageUrl() {
        return thumbnails;
    }

    @Override
    public void seekToPosition(int seekTimePosition) {
        player.seekTo(seekTimePosition);
    }

    @Override
    public void onRefreshState() {
        // The loading view shows only for state 1, set by play(), and state 2, buffering.
        setViewVisibility(loadingView, playState == 1 || playState == 2 ? VISIBLE : GONE);
    }

    @Override
    public void onShowControls() {
        showBarsAnimated();
    }

    @Override
    public void onUpdateProgress() {
        long current = player.getCurrentPosition();
        int duration = getDuration();
        if (duration > 0) {
            // This is the percent played: 90000 ms of 600000 ms gives 15. With an unknown duration
            // the bars keep their value, but the labels still update.
            int progress = (int) (current * 100 / duration);
            seekBar.setProgress(progress);
            bottomSeekBar.setProgress(progress);
        }
        positionLabel.setText(AppExitHelper.formatTime((int) current));
        secondaryTimeView.setText(AppExitHelper.formatTime(duration));
    }

    @Override
    public void onHideListRequest() {
        // Both lists can be open at once, so each is checked on its own.
        if (isEpisodeListShown()) {
            hideEpisodeList();
        }
        if (sideLayout.isShown()) {
            hideSideList();
        }
    }

    @Override
    public void onUnlock() {
        showControls();
    }

    @Override
    public void onEpisodeListHidden() {
        requestFocus();
    }

    /** Hides the episode list, the movie info or the info panel; false when none is shown. */
    public boolean onBackKey() {
        // One panel closes per press, in this order; returning false lets the caller handle back
        // itself.
        if (isEpisodeListShown()) {
            hideEpisodeList();
        } else if (isMovieInfoShown()) {
            hideMovieInfo();
        } else if (isInfoShown()) {
            hideInfo();
        } else {
            return false;
        }
        return true;
    }

    public void onPause() {
        player.pause();
    }

    public void onResume() {
        if (!player.getPlayWhenReady()) {
            player.play();
        }
    }

    public void release() {
        // The player can't be used after release, so this ends the view's playback for good.
        cancelAutoRefresh();
        cancelHideList();
        player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, touches only reveal the lock button and are consumed.
        if (locked) {
            setViewVisibility(lockButton, VISIBLE);
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(x, y);
                // A seek drag measures from where playback was when the finger landed.
                dragStartPosition = player.getCurrentPosition();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - touchStartX;
                float deltaY = y - touchStartY;
                // The first move past slideDistance picks the gesture. A horizontal move at least
                // as long as the vertical one seeks; otherwise a vertical move adjusts volume or
                // brightness. The gesture stays picked while its flag is set, and smaller moves
                // pick nothing yet.
                if (!seekAdjusted && !volumeAdjusted && !brightnessAdjusted) {
                    if (Math.abs(deltaX) > slideDistance && Math.abs(deltaX) >= Math.abs(deltaY)) {
                        seekAdjusted = true;
                    } else if (Math.abs(deltaY) > slideDistance) {
                        // The right half changes the volume, the left half the brightness.
                        volumeAdjusted = touchStartX > screenWidth / 2f;
                        brightnessAdjusted = !volumeAdjusted;
                        gestureStep = 0;
                    }
                }
                if (seekAdjusted) {
                    int duration = getDuration();
                    // The full screen width spans the whole duration. For example, with 600000 ms
                    // over 1920 px, a 480 px drag moves 150000 ms, from 60000 to 210000, clamped
                    // to 0 through the duration.
                    seekTimeMs = Math.max(0, Math.min(duration, dragStartPosition + (long) (deltaX * duration / screenWidth)));
                    updateSeekProgress(deltaX, seekTimeMs, duration);
                } else if (volumeAdjusted || brightnessAdjusted) {
                    // One step for each slideDistance dragged; up raises.
                    for (int steps = (int) (Math.abs(deltaY) / slideDistance); gestureStep < steps; gestureStep++) {
                        // gestureStep counts the steps already applied. A 130 px drag with a
                        // slideDistance of 50 therefore makes two calls in all, not two per move
                        // event. An argument of 2 goes with volume and 1 with brightness.
                        adjustVolumeOrBrightness(volumeAdjusted ? 2 : 1, -deltaY);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (seekAdjusted) {
                    hideSeekPreview();
                    // Seeking waits for the finger to lift; the drag only moved the preview.
                    seekToPosition((int) seekTimeMs);
                } else if (!volumeAdjusted && !brightnessAdjusted) {
                    // A tap that started no gesture toggles the bars. Visible bars hide and the
                    // auto refresh is cancelled; hidden bars come back with the lock button.
                    if (bottomBar.getVisibility() == VISIBLE) {
                        hideBarsAnimated();
                        cancelAutoRefresh();
                    } else {
                        setViewVisibility(lockButton, VISIBLE);
                        showControls();
                    }
                }
                gestureActive = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Only the first press captures the current position, not each key repeat, so the
                // repeats add up.
                if (!keySeeking) {
                    keySeeking = true;
                    seekTimeMs = player.getCurrentPosition();
                }
                // Each press or repeat moves 10 s. For example, from 30000 ms, two LEFT events
                // give 10000, and a third clamps to 0.
                int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000;
                seekTimeMs = Math.max(0, Math.min(getDuration(), seekTimeMs + step));
                updateSeekProgress(step, seekTimeMs, getDuration());
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                increaseVolume();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                decreaseVolume();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (player.getPlayWhenReady()) {
                    player.pause();
                } else {
                    player.play();
                }
                showControls();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showSeekTimeDialog(getDuration());
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a key up that ends a key seek is consumed, and the seek to seekTimeMs happens here
        // once per hold.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && keySeeking) {
            keySeeking = false;
            hideSeekPreview();
            seekToPosition((int) seekTimeMs);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
