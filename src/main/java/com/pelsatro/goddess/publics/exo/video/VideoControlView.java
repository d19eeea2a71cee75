/*
 * Provides an abstract full-screen overlay for a video player that subclasses fill with their own
 * layout and behavior. Every constructor calls initViews, which inflates the layout given by
 * getLayoutId and caches the child views, screen size, audio manager and window attributes.
 * Subclasses supply the abstract hooks (show, progress, state refresh, unlock, list hiding,
 * seeking, thumbnails), which this class calls from its lock toggle, timers and animations. Two
 * timers run on the view's handler: a repeating control-refresh loop driven by showControls and
 * cancelAutoRefresh, and a one-shot list hide started by onPlaySuccess. Gesture helpers change
 * volume, window brightness and the seek preview, then hide their overlay after a delay.
 */
package com.pelsatro.goddess.publics.exo.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cleanup.AppExitHelper;
import app.cleanup.SlideAnimator;
import app.cleanup.ToastUtils;
import app.log.FormatUtils;
import app.log.Logger;

import player.LockClickListener;
import player.ThumbnailInfo;

import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.publics.exo.view.VideoProgressBar;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.List;
import java.util.Objects;

import data.VideoDataModel;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.StyleIds;
import res.ViewIds;

import common.DateUtils;

import data.PlayerTypeUtils;

/**
 * Because initViews runs inside the constructors, getLayoutId and the other hooks it reaches are
 * called before any subclass field initializers run, so they must not depend on subclass fields.
 */
public abstract class VideoControlView extends FrameLayout {

    /**
     * 播放状态
     */

    public int playState = -1;

    public VideoProgressBar progressBar;
    public ImageView previewImage;
    public ImageView seekDirectionIcon;
    public TextView positionText;
    public TextView durationText;
    /**
     * Delay in milliseconds between runs of the control-refresh loop, and also the first delay
     * after showControls.
     */
    public int dismissControlTime = 2500;
    public long seekTimeMs = 0L;
    /**
     * Replaced by a new Dialog on each showSeekTimeDialog call that finds no dialog already
     * showing.
     */
    public Dialog seekTimeDialog;
    public int screenWidth;
    public int screenHeight;
    /**
     * Both are filled only outside edit mode. maxVolume is the STREAM_MUSIC maximum and sets the
     * step size in adjustVolumeOrBrightness.
     */
    public AudioManager audioManager;
    public View loadingView;
    public ViewGroup bottomBar;
    public ViewGroup topBar;
    public SeekBar seekBar;
    public SeekBar bottomSeekBar;
    public ImageView moreIcon;
    public TextView positionLabel;
    public TextView secondaryTimeView;
    public View gestureLayout;
    public ImageView gestureIcon;
    public ProgressBar gestureProgress;
    public int maxVolume;
    /**
     * 设置锁是否开启
     */
    public boolean locked;
    public LockClickListener lockClickListener;
    public MovieInfoView movieInfoView;
    public boolean touchHandled = false;
    public View sideLayout;
    public TextView leftText;
    public TextView rightText;
    public TvRecyclerView sourceList;
    public TvRecyclerView secondaryList;
    public View infoLayout;
    public TextView infoText;
    public TvRecyclerView pageList;
    public TvRecyclerView speedList;
    public TvRecyclerView qualityList;
    public TvRecyclerView episodeList;
    public View seekLayout;
    public View episodeListLayout;
    public ImageView lockButton;

    /**
     * 全局的layoutParams
     */
    public WindowManager.LayoutParams layoutParams;
    public float brightnessRatio = 1.0f;

    public boolean gestureStarted = false;
    public boolean inGestureSwipe = false;
    public float touchStartX;
    public float touchStartY;
    public float accumulatedDelta;
    public boolean volumeAdjusted = false;
    public boolean brightnessAdjusted = false;
    public boolean seekAdjusted = false;
    public int gestureStep;
    public boolean seekOffsetApplied = false;
    public boolean gestureActive = false;
    public float brightnessLevel = -1.0f;
    public boolean showLockButton = true;
    public boolean showSeekBar = true;
    public boolean showProgress = true;
    public boolean showBrightness = true;
    public boolean wasPlaying = false;
    public Dialog sourceDialog;
    public Dialog speedDialog;
    public Dialog qualityDialog;
    public VideoDataModel videoDataModel = null;
    public int sourceIndex = 0;
    public int qualityIndex = 0;
    public int speedIndex = 0;
    public GestureDetector gestureDetector;
    public boolean isBuffering = false;
    public int slideDistance = 80;
    public Context activity;
    /**
     * This task shows the controls and refreshes progress and state, then posts itself again
     * every dismissControlTime while autoRefreshEnabled is true. States 1, 2, 5 and 7 return
     * before the re-post, so reaching one of them ends the loop until showControls is
     * called again.
     */
    public Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // 状态为 1、2、5、7 时不再自动刷新控件
            if (playState == 2 || playState == 7 || playState == 5 || playState == 1)
                return;

            // When no Activity can be found, the UI hooks are skipped but the loop still re-posts
            // while enabled.
            if (getActivityContext() != null) {
                onShowControls();
                onUpdateProgress();
                onRefreshState();
                // The lock button is hidden on each refresh tick, so it stays visible only until
                // the next tick.
                setViewVisibility(lockButton, GONE);
            }

            if (autoRefreshEnabled) {
                postDelayed(this, dismissControlTime);
            }

        }
    };
    /**
     * Cleared by cancelAutoRefresh. Once false, the next run of autoRefreshRunnable ends without
     * re-posting.
     */
    public boolean autoRefreshEnabled = false;

    /**
     * Posted only for player types 3 and 5, by onPlaySuccess, and removed by cancelHideList.
     */
    public Runnable hideListRunnable = new Runnable() {
        @Override
        public void run() {
            onHideListRequest();
        }
    };

    /**
     * Kept as a field so scheduleGestureHide can remove the same instance it posted.
     */
    public Runnable hideGestureRunnable = () -> hideGestureOverlay();

    public VideoControlView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 显示进度对话框
     *
     * @param deltaX            滑动的距离
     * @param seekTimePosition  拖动到的播放位置
     * @param totalTimeDuration 总时长
     */
    public void updateSeekProgress(float deltaX, long seekTimePosition, int totalTimeDuration) {
        // The bottom bar slides in only when the seek layout first appears. Later calls during the
        // same drag only update the text and progress.
        if (!seekLayout.isShown()) {
            seekLayout.setVisibility(VISIBLE);
            setTimeVisible(false);
            SlideAnimator seekAnimator = new SlideAnimator();
            if (bottomBar.getVisibility() != View.VISIBLE) {
                seekAnimator.prepareOffsetRange(bottomBar, bottomBar.getHeight(), 0);
                seekAnimator.startShowWithDuration(bottomBar, 200);
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        setViewVisibility(topBar, View.INVISIBLE);
        // Both times are formatted by AppExitHelper.formatTime from int values, so the position is
        // truncated to int first.
        String thisTime = AppExitHelper.formatTime((int) seekTimePosition);
        String totalTime = AppExitHelper.formatTime(totalTimeDuration);
        positionText.setText(thisTime);
        positionLabel.setText(thisTime);
        durationText.setText(" / " + totalTime);
        Logger.debug("totalTimeDuration=" + totalTimeDuration);
        // With a zero or negative duration, only the text fields change. The progress bars and
        // preview are left as they were.
        if (totalTimeDuration > 0) {

            previewImage.setVisibility(View.VISIBLE);
            seekDirectionIcon.setVisibility(View.GONE);
            // The value is a percentage of the duration. For position 30000 and duration 120000,
            // both bars get 25. The float form keeps fractions for progressBar, while seekBar gets
            // the truncated int.
            progressBar.setProgress((float) (seekTimePosition * 100) / totalTimeDuration);

            seekBar.setProgress((int) (seekTimePosition * 100 / totalTimeDuration));
            long halfDuration = totalTimeDuration / 2;


            // getImageUrl must not return null, since isEmpty is called on the result without a
            // check.
            List<ThumbnailInfo> thumbnailInfoList = getImageUrl();

            if (!thumbnailInfoList.isEmpty()) {
                int size = thumbnailInfoList.size();
                // The list is split at size / 2. A position in the second half of the duration is
                // searched only from index to the end, and any other position only in the range
                // [0, index). For 10 thumbnails and a position past half the duration, entries 5
                // to 9 are checked. If no range matches, the preview keeps its previous bitmap.
                int index = size / 2;
                Logger.debug("seekTimePosition >= total=" + halfDuration + ",totalTimeDuration:" + totalTimeDuration + ",size:" + size + ",index:" + index);

                if (seekTimePosition >= halfDuration) {
                    for (int i = index; i < thumbnailInfoList.size(); i++) {
                        ThumbnailInfo thumbnailInfo = thumbnailInfoList.get(i);
                        if (thumbnailInfo.getStartTime() <= seekTimePosition && thumbnailInfo.getEndTime() >= seekTimePosition) {
                            previewImage.setImageBitmap(thumbnailInfo.getBitmap());
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < index; i++) {
                        ThumbnailInfo thumbnailInfo = thumbnailInfoList.get(i);
                        if (thumbnailInfo.getStartTime() <= seekTimePosition && thumbnailInfo.getEndTime() >= seekTimePosition) {
                            previewImage.setImageBitmap(thumbnailInfo.getBitmap());
                            break;
                        }
                    }
                }
            } else {
                Logger.debug("deltaX=" + deltaX);
                previewImage.setVisibility(View.GONE);
                seekDirectionIcon.setVisibility(View.VISIBLE);
                // With no thumbnails, the sign of the drag picks the icon: positive deltaX shows
                // fast-forward, and zero or negative shows rewind.
                if (deltaX > 0) {
                    seekDirectionIcon.setBackgroundResource(DrawableIds.ic_fast_forward);
                } else {
                    seekDirectionIcon.setBackgroundResource(DrawableIds.ic_fast_rewind);
                }
            }


        }
    }

    /**
     * 获取拖动预览的缩略图列表
     *
     * @return
     */
    public abstract List<ThumbnailInfo> getImageUrl();

    /**
     * Acts only while the seek layout is on screen. It restores the time labels and hides both
     * bars at once, without animation.
     */
    public void hideSeekPreview() {
        if (seekLayout.isShown()) {
            seekLayout.setVisibility(GONE);
            setTimeVisible(true);
            setViewVisibility(bottomBar, View.INVISIBLE);
            setViewVisibility(topBar, View.INVISIBLE);
        }
    }

    /**
     * 隐藏手势控制
     */
    public final void hideGestureOverlay() {
        gestureLayout.setVisibility(GONE);
    }

    public abstract void seekToPosition(int seekTimePosition);

    /**
     * The view argument exists only to match the click-listener lambda in showSeekTimeDialog.
     */
    public final void onTimeDialogCancel(View view) {
        seekTimeDialog.dismiss();
    }

    /**
     * An empty minute field makes this return with the dialog still open. An empty second field
     * counts as zero, and non-numeric text makes Integer.parseInt throw NumberFormatException. For
     * 2 minutes and 5 seconds, seekTimeMs is (2 * 60 + 5) * 1000 = 125000, so totalTimeDuration is
     * compared in milliseconds.
     */
    public final void onTimeDialogConfirm(EditText minuteEditText, EditText secondEditText, int totalTimeDuration, View view) {
        String minuteText = minuteEditText.getText().toString();
        String secondText = secondEditText.getText().toString();

        if (minuteText.length() != 0) {
            seekTimeMs = (Integer.parseInt(minuteText) * 60 + (secondText.length() > 0 ? Integer.parseInt(secondText) : 0)) * 1000;
            Logger.info("秒:" + seekTimeMs);
            // Zero input, such as 0 minutes and 0 seconds, is rejected with a toast and the dialog
            // stays open. A time past the end is rejected the same way.
            if (seekTimeMs < 1) {
                ToastUtils.show("您输入的时间太少啦！");
                return;
            }
            if (seekTimeMs > totalTimeDuration) {
                ToastUtils.show("您输入的时间大于总时间啦！");
                return;
            }
            seekToPosition((int) seekTimeMs);
            seekTimeDialog.dismiss();
        }
    }

    /**
     * Unlocking hands control to the subclass through onUnlock. Locking shows the controls and
     * refreshes state through the hooks, without starting the refresh loop.
     */
    public void toggleLock() {
        if (locked) {
            lockButton.setImageResource(DrawableIds.ic_unlock);
            locked = false;
            onUnlock();
        } else {
            lockButton.setImageResource(DrawableIds.ic_lock);
            locked = true;
            onShowControls();
            onRefreshState();
        }
    }

    /**
     * 刷新状态
     */
    public abstract void onRefreshState();

    /**
     * Syncs the icon with the locked field without changing it, for use after locked is set
     * directly.
     */
    public void updateLockIcon() {
        if (locked) {
            lockButton.setImageResource(DrawableIds.ic_lock);
        } else {
            lockButton.setImageResource(DrawableIds.ic_unlock);
        }
    }

    public abstract int getLayoutId();

    public abstract void onShowControls();

    public abstract void onUpdateProgress();

    public abstract void onHideListRequest();

    public abstract void onUnlock();

    public abstract void onEpisodeListHidden();

    /**
     * Removing the pending hide first means each new gesture step restarts the 1200 ms countdown,
     * so the overlay stays up while the user keeps adjusting.
     */
    public final void scheduleGestureHide() {
        removeCallbacks(hideGestureRunnable);
        postDelayed(hideGestureRunnable, 1200);
    }

    /**
     * The bottom bar slides down by its height and the top bar up by its height. Each bar becomes
     * INVISIBLE only when its animation ends, so it keeps its layout space. A bar that is not
     * VISIBLE is left alone.
     */
    public void hideBarsAnimated() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            SlideAnimator hideBottomBarAnimator = new SlideAnimator();
            hideBottomBarAnimator.prepareOffset(bottomBar, bottomBar.getHeight());
            hideBottomBarAnimator.startHide(bottomBar);
            hideBottomBarAnimator.setEndListener(new SlideAnimator.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    bottomBar.setVisibility(INVISIBLE);
                }
            });
        }

        if (topBar.getVisibility() == View.VISIBLE) {
            SlideAnimator hideTopBarAnimator = new SlideAnimator();
            hideTopBarAnimator.prepareOffset(topBar, -topBar.getHeight());
            hideTopBarAnimator.startHide(topBar);

            hideTopBarAnimator.setEndListener(new SlideAnimator.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    topBar.setVisibility(INVISIBLE);
                }
            });

        }
    }

    /**
     * One animator is reused for both bars: each bar is prepared and started in turn, and marked
     * VISIBLE right after its animation starts.
     */
    public void showBarsAnimated() {
        SlideAnimator animator = new SlideAnimator();

        if (bottomBar.getVisibility() != View.VISIBLE) {
            animator.prepareOffsetFrom(bottomBar, bottomBar.getHeight());
            animator.startShow(bottomBar);
            bottomBar.setVisibility(VISIBLE);
        }

        if (topBar.getVisibility() != View.VISIBLE) {
            animator.prepareOffsetFrom(topBar, -topBar.getHeight());
            animator.startShow(topBar);
            topBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Null-safe wrapper, used where a view id may be missing from the subclass layout.
     */
    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 调节音量或者亮度
     *
     * @param gestureType 2 为音量，其他为亮度
     * @param progress 大于 0 时调高，否则调低
     */
    public void adjustVolumeOrBrightness(int gestureType, float progress) {
        // The volume and brightness overlay replaces both bars at once, and scheduleGestureHide at
        // the end hides it again after 1200 ms.
        gestureLayout.setVisibility(View.VISIBLE);


        setViewVisibility(topBar, INVISIBLE);
        setViewVisibility(bottomBar, INVISIBLE);

        if (gestureType == 2) {
            gestureIcon.setImageResource(DrawableIds.ic_volume);


            // Each call moves one step regardless of the size of progress. With maxVolume 15, the
            // step is 15 / 12 = 1, and raising from 8 gives 9, shown as 9 / 15 * 100 = 60. When
            // maxVolume is below 12, the step is 0 and the volume does not change.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 每次调整最大音量的 1/12
            int stepVolume = maxVolume / 12;

            int volumeFinal = 0;
            if (progress > 0) {
                volumeFinal = Math.min(currentVolume + stepVolume, maxVolume);
            } else {
                volumeFinal = Math.max(currentVolume - stepVolume, 0);
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeFinal, 0);
            int progressInt = (int) (((float) volumeFinal / maxVolume) * 100);

            gestureProgress.setProgress(progressInt);

        } else {
            // 每次调节 6%，范围限制在 2% 到 100%
            gestureIcon.setImageResource(DrawableIds.ic_brightness);

            // The new value is clamped to 0.02..1. From 0.50, raising gives 0.56. A negative
            // starting value (follow the system) starts from the system's brightness.
            float currentBrightness = layoutParams.screenBrightness >= 0 ? layoutParams.screenBrightness
                    : Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            // Lowering from 0.05 gives -0.01, which is clamped up to 0.02, so the screen never
            // goes fully dark. The progress shown is the new value times 100, here 2.
            float newBrightness;
            if (progress > 0) {
                newBrightness = Math.max(2f / 100, Math.min(1f, currentBrightness + 6f / 100));
            } else {
                newBrightness = Math.max(2f / 100, Math.min(1f, currentBrightness - 6f / 100));
            }
            layoutParams.screenBrightness = newBrightness;


            ((Activity) activity).getWindow().setAttributes(layoutParams);



            gestureProgress.setProgress((int) (newBrightness * 100));
        }

        scheduleGestureHide();
    }

    /**
     * The separator view is looked up by id on every call, so the subclass layout must contain
     * tv_time_separator or this throws a NullPointerException.
     */
    public void setTimeVisible(boolean visible) {
        positionLabel.setVisibility(visible ? VISIBLE : INVISIBLE);
        secondaryTimeView.setVisibility(visible ? VISIBLE : INVISIBLE);
        findViewById(ViewIds.tv_time_separator).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 隐藏侧边栏
     */
    public void hideSideList() {
        Logger.info("隐藏");
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffset(sideLayout, sideLayout.getWidth());
        animator.startHide(sideLayout);
        animator.setEndListener(new SlideAnimator.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                sideLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null argument shows the default info string. When the panel is already shown, only its
     * text changes, so repeated calls do not restart the animation.
     */
    public void showInfo(String info) {
        Logger.debug("显示");
        if (info != null) {
            infoText.setText(info);
        } else {
            infoText.setText(TVApplication.getAppResources().getString(StringIds.default_info));
        }

        if (isInfoShown()) {
            return;
        }
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffset(infoLayout, 80);
        animator.startShow(infoLayout);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the panel is not shown. The panel slides by 80 pixels and becomes GONE
     * when the animation ends.
     */
    public void hideInfo() {
        Logger.info("隐藏");
        if (!isInfoShown()) {
            return;
        }
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffsetFrom(infoLayout, 80);
        animator.startHide(infoLayout);
        animator.setEndListener(new SlideAnimator.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                infoLayout.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Returns early while a dialog is already showing, so repeated requests do not stack dialogs.
     * Each new dialog gets fresh views, and its confirm button keeps the totalTimeDuration passed
     * here.
     */
    public void showSeekTimeDialog(int totalTimeDuration) {
        if (seekTimeDialog != null && seekTimeDialog.isShowing()) {
            return;
        }
        Context context = getActivityContext();
        View root = LayoutInflater.from(context).inflate(LayoutIds.dialog_seek_time, null);
        EditText minuteEditText = root.findViewById(ViewIds.et_minute);
        EditText secondEditText = root.findViewById(ViewIds.et_second);
        Button btnCancel = root.findViewById(ViewIds.btn_cancel);
        Button btnConfirm = root.findViewById(ViewIds.btn_confirm);
        TextView dialogMessageView = root.findViewById(ViewIds.tv_total_time);
        dialogMessageView.setText(TVApplication.getAppResources().getString(StringIds.seek_total_duration) + " " + FormatUtils.formatDuration(totalTimeDuration));
        seekTimeDialog = new Dialog(context, StyleIds.dialog_style);
        seekTimeDialog.setContentView(root);

        // Size and background are applied after show, on the live window. On a 1920 by 1080
        // screen, the dialog is 768 wide and 486 tall, or 594 tall when DateUtils.isNarrowScreen
        // is true.
        if (!seekTimeDialog.isShowing()) {
            seekTimeDialog.show();
        }
        Window window = seekTimeDialog.getWindow();
        Objects.requireNonNull(window).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        seekTimeDialog.setCancelable(true);


        WindowManager.LayoutParams layoutParams = seekTimeDialog.getWindow().getAttributes();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        layoutParams.width = (int) (screenWidth * 0.4);
        if (DateUtils.isNarrowScreen()) {
            layoutParams.height = (int) (screenHeight * 0.55);
        } else {
            layoutParams.height = (int) (screenHeight * 0.45);
        }

        seekTimeDialog.getWindow().setAttributes(layoutParams);
        seekTimeDialog.getWindow().setBackgroundDrawableResource(DrawableIds.dialog_background);


        btnCancel.setOnClickListener(view -> onTimeDialogCancel(view));
        btnConfirm.setOnClickListener(view -> onTimeDialogConfirm(minuteEditText, secondEditText, totalTimeDuration, view));
    }

    /**
     * After sliding out, the view also loses focusability, so remote-control focus can no longer
     * land on the hidden panel.
     */
    public void hideMovieInfo() {
        Logger.info("隐藏");
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffset(movieInfoView, movieInfoView.getWidth());
        animator.startHide(movieInfoView);
        animator.setEndListener(new SlideAnimator.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                movieInfoView.setVisibility(View.GONE);
                movieInfoView.setFocusable(false);
            }
        });
    }

    /**
     * The focus request is posted so it runs after the visibility change. The list is made
     * focusable again here, matching hideEpisodeList, which turns focus off.
     */
    public void showEpisodeList() {
        Logger.info("显示");
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffsetFrom(episodeListLayout, 300);
        animator.startShow(episodeListLayout);
        episodeListLayout.setVisibility(VISIBLE);
        episodeListLayout.post(new Runnable() {
            @Override
            public void run() {
                episodeList.setFocusable(true);
                episodeList.requestFocus();
            }
        });
    }

    /**
     * onEpisodeListHidden runs only from the animation end listener, after the list is GONE and
     * unfocusable.
     */
    public void hideEpisodeList() {
        Logger.info("隐藏");
        SlideAnimator animator = new SlideAnimator();
        animator.prepareOffset(episodeListLayout, episodeListLayout.getWidth());
        animator.startHide(episodeListLayout);
        animator.setEndListener(new SlideAnimator.AnimatorEndListener() {
            @Override
            public void onAnimationEnd() {
                episodeListLayout.setVisibility(View.GONE);
                episodeList.setFocusable(false);
                onEpisodeListHidden();
            }
        });
    }

    public int getProgressDialogLayoutId() {
        return LayoutIds.dialog_progress;
    }


    public boolean isInfoShown() {
        return infoLayout.isShown();
    }

    public boolean isMovieInfoShown() {
        return movieInfoView.isShown();
    }

    public boolean isEpisodeListShown() {
        return episodeListLayout.isShown();
    }

    /**
     * Clearing the reference makes a second call a no-op, and lets a later caller test for null to
     * see whether a dialog is open.
     */
    public void dismissSourceDialog() {
        if (sourceDialog != null) {
            sourceDialog.dismiss();
            sourceDialog = null;
        }
    }

    /**
     * Unlike the source and quality versions, this swallows any exception from dismiss. In that
     * case the reference is not cleared.
     */
    public void dismissSpeedDialog() {
        try {
            if (speedDialog != null) {
                speedDialog.dismiss();
                speedDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissQualityDialog() {
        if (qualityDialog != null) {
            qualityDialog.dismiss();
            qualityDialog = null;
        }
    }

    /**
     * An unwrapped Activity is preferred over the given context, because the code below casts
     * activity to Activity to reach its window.
     */
    public void initViews(Context context) {
        if (getActivityContext() != null) {
            activity = getActivityContext();
        } else {
            activity = context;
        }

        inflateLayout(activity);

        lockButton = findViewById(ViewIds.iv_lock);

        topBar = findViewById(ViewIds.layout_top);
        bottomBar = findViewById(ViewIds.layout_bottom);


        seekBar = findViewById(ViewIds.seek_bar);
        seekBar.setFocusable(false);
        bottomSeekBar = findViewById(ViewIds.bottom_seek_bar);
        positionLabel = findViewById(ViewIds.tv_position);
        secondaryTimeView = findViewById(ViewIds.tv_secondary_time);
        loadingView = findViewById(ViewIds.loading_view);
        episodeList = findViewById(ViewIds.episode_list);
        episodeListLayout = findViewById(ViewIds.layout_episode_list);
        infoLayout = findViewById(ViewIds.layout_info);
        infoText = findViewById(ViewIds.tv_info);
        movieInfoView = findViewById(ViewIds.movie_info_view);
        sideLayout = findViewById(ViewIds.layout_side);
        sourceList = findViewById(ViewIds.source_list);
        secondaryList = findViewById(ViewIds.secondary_list);
        leftText = findViewById(ViewIds.tv_left);
        rightText = findViewById(ViewIds.tv_right);
        moreIcon = findViewById(ViewIds.iv_more);
        pageList = findViewById(ViewIds.page_list);
        speedList = findViewById(ViewIds.speed_list);
        qualityList = findViewById(ViewIds.quality_list);
        positionText = findViewById(ViewIds.tv_seek_position);
        durationText = findViewById(ViewIds.tv_total_time);

        progressBar = findViewById(ViewIds.video_progress_bar);
        previewImage = findViewById(ViewIds.iv_preview);
        seekDirectionIcon = findViewById(ViewIds.iv_seek_direction);

        seekLayout = findViewById(ViewIds.layout_seek);

        gestureLayout = findViewById(ViewIds.layout_gesture);
        gestureIcon = findViewById(ViewIds.iv_gesture);
        gestureProgress = findViewById(ViewIds.gesture_progress);
        // The gesture overlay starts hidden and is shown only by adjustVolumeOrBrightness.
        gestureLayout.setVisibility(GONE);


        movieInfoView.setFocusable(false);
        movieInfoView.setFocusableInTouchMode(false);

        // 初始化窗口
        if (!isInEditMode()) {
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Outside edit mode, this cast throws a ClassCastException when neither the unwrapped
            // context nor the given one is an Activity.
            layoutParams = ((Activity) activity).getWindow().getAttributes();

            // The lock button starts GONE. Its click handler toggles the lock and then notifies
            // the listener with the new state.
            if (lockButton != null) {
                lockButton.setVisibility(GONE);
                lockButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 状态为 7 时不响应锁定
                        if (playState != 7) {
                            toggleLock();
                            if (lockClickListener != null) {
                                lockClickListener.onLockStateChanged(v, locked);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * A failed inflation is rethrown as a new InflateException with its own message, which
     * replaces the original cause.
     */
    public void inflateLayout(Context context) {
        try {
            inflate(context, getLayoutId(), this);
        } catch (InflateException e) {
            e.printStackTrace();
            throw new InflateException("请添加你的布局layout");
        }
    }

    public void setupSecondaryList() {
        // The listener returns false for every border key event.
        secondaryList.setOnInBorderKeyEventListener(new TvRecyclerView.OnInBorderKeyEventListener() {
            @Override
            public boolean onInBorderKeyEvent(int direction, int position, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * The intent carries only an action string and goes through LocalBroadcastManager, so only
     * receivers registered in this process for that action receive it.
     */
    public void sendScalePhoneBroadcast() {
        Logger.info("发送广播SCALE_PHONE");
        Intent intent = new Intent();
        intent.setAction("com.pelsatro.scale.phone.receiver");
        LocalBroadcastManager.getInstance(TVApplication.getInstance()).sendBroadcast(intent);
    }


    /**
     * Can return null, as the null checks in autoRefreshRunnable and initViews assume.
     */
    public Context getActivityContext() {
        return AppExitHelper.unwrapActivity(getContext());
    }

    public boolean needLockFull;

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    /**
     * Only records the state. It does not restart or stop the refresh loop; the loop checks
     * playState on its next run.
     */
    public void setCurrentState(int currentState) {
        this.playState = currentState;
        Logger.info("mCurrentState-----" + playState);
    }

    public void setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
    }

    public int getDismissControlTime() {
        return dismissControlTime;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    /**
     * Resets the start point and all per-gesture flags, so values left from an earlier gesture
     * cannot leak into this one.
     */
    public void startGesture(float x, float y) {
        gestureActive = true;
        touchStartX = x;
        touchStartY = y;
        accumulatedDelta = 0f;
        volumeAdjusted = false;
        brightnessAdjusted = false;
        seekAdjusted = false;
        seekOffsetApplied = false;
        gestureStarted = true;
    }

    /**
     * Unlike adjustVolumeOrBrightness, these move the volume by the system's own step and show the
     * system volume UI through FLAG_SHOW_UI.
     */
    public void decreaseVolume() {
        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void increaseVolume() {
        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void showControls() {
        Logger.info("播放显示2500毫秒后消失");
        // Cancelling first leaves at most one pending autoRefreshRunnable. The flag must be set
        // before posting, because the runnable re-posts itself only while it is true.
        cancelAutoRefresh();
        autoRefreshEnabled = true;
        postDelayed(autoRefreshRunnable, dismissControlTime);

    }

    /**
     * Clearing the flag and removing callbacks together stops both the pending run and any re-post
     * by a run already in progress.
     */
    public void cancelAutoRefresh() {
        autoRefreshEnabled = false;
        removeCallbacks(autoRefreshRunnable);
    }

    /**
     * Callbacks are removed only for player types 3 and 5. For other types, a posted
     * hideListRunnable is left pending.
     */
    public void cancelHideList() {
        // 播放器类型为 3 或 5 时才有自动隐藏的列表
        int playerType = PlayerTypeUtils.getPlayerType();
        if (playerType == 3) {
            removeCallbacks(hideListRunnable);
        }
        if (playerType == 5) {
            removeCallbacks(hideListRunnable);
        }
    }

    /**
     * Static form of hideGestureOverlay for callers that hold only a reference to the view.
     */
    public static void hideGestureOverlayFrom(VideoControlView videoControlView) {
        videoControlView.hideGestureOverlay();
    }

    /**
     * For types 3 and 5, any pending hide is cancelled before posting a new one, so only the
     * latest success triggers onHideListRequest, 3000 ms later.
     */
    public void onPlaySuccess() {
        Logger.debug("播放成功3秒后隐藏节目列表");

        int playerType = PlayerTypeUtils.getPlayerType();
        if (playerType == 3) {
            cancelHideList();
            // 3秒后隐藏列表
            postDelayed(hideListRunnable, 3000);
        }
        if (playerType == 5) {
            cancelHideList();
            // 3秒后隐藏列表
            postDelayed(hideListRunnable, 3000);
        }
    }
}
