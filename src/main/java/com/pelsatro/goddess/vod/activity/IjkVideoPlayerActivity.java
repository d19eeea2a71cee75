/*
 * Video player screen that hosts a PlayerExoView and starts one of three modes from the launching
 * Intent. History playback takes an object handed over through PendingData, replay takes a channel
 * list passed as a serializable extra, and live playback takes a voice string and group index.
 * onCreate sizes the layout for the orientation, binds the view and then reads the Intent. Reading
 * the Intent also builds the account, password and expiry texts for the exit dialog. The back key
 * goes first to the player view, then to either that dialog or a press-twice check, and both exit
 * paths end in setResultAndFinish.
 */
package com.pelsatro.goddess.vod.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.util.UnstableApi;

import screen.ScreenUtils;

import app.log.Logger;

import com.pelsatro.goddess.NetworkResponse.RequestManager;
import com.pelsatro.goddess.live.bean.AboutUs;
import com.pelsatro.goddess.live.bean.User;
import com.pelsatro.goddess.live.bean.UserBean;
import com.pelsatro.goddess.live.bean.UserDataBean;
import com.pelsatro.goddess.publics.TVApplication;
import com.pelsatro.goddess.publics.activity.BaseAppCompatActivity;
import com.pelsatro.goddess.publics.exo.video.PlayerExoView;
import com.pelsatro.goddess.publics.view.dialog.NoticeDialog;
import com.pelsatro.goddess.vod.model.History;

import java.util.List;

import app.cleanup.AppExitHelper;
import app.cleanup.ToastUtils;
import app.cleanup.ActivityTracker;

import me.jessyan.autosize.AutoSizeConfig;

import config.AppConfig;
import transfer.PendingData;
import res.ViewIds;
import res.LayoutIds;
import res.StringIds;
import common.DateUtils;
import data.PlayerTypeUtils;

/**
 * @description: 视频播放器
 */
@UnstableApi
public class IjkVideoPlayerActivity extends BaseAppCompatActivity {

    /**
     * Bound in bindViews during onCreate. readIntentData and onKeyUp use it without a null check,
     * so it must be bound before either runs.
     */
    public PlayerExoView playerView;

    public static String TAG="IjkVideoPlayerActivity";
    public Context context;
    /** 1  历史进入  ， 2  回看进入    0 ： 直播 **/
    public int videoType=-1;
    public int position=0;
    public History history;
    public List backChannelList;
    public String voice;
    /** 上次按返回键的时间 **/
    public long lastBackPressTime=0;
    /** 退出对话框的账号、密码和到期提醒 **/
    public String accountText;
    public String passwordText;
    public String expiryText;

    public final void prepareState(){

    }

    private void bindViews(){
        playerView=findViewById(ViewIds.player_view);

    }

    public final void initListeners(){
    }

    /**退出播放器，单独直播版本直接退出app*/
    private void exitPlayer(){
        // Releases the player first. For the one package name checked, with user level 0, all
        // activities are finished and the process is killed before the result is set.
        if (playerView != null) {
            playerView.release();
        }
        Logger.info("退出播放器");
        if ("com.pelsatro.global.box".equals(getPackageName()) && TVApplication.getUserLevel()==0){
            Logger.info("-------------如果是单独直播版本直接退出app------------------");
            AppExitHelper.finishAllActivities(context);
            AppExitHelper.killProcess(context);
        }
        setResultAndFinish();
    }

    /**数据赋值*/
    private void readIntentData(){
        Intent intent=getIntent();
        if(intent!=null) {
            // A missing video_type extra means history mode (1). Any value other than 0, 1 or 2
            // starts nothing, but the exit texts below are still built.
            videoType = intent.getIntExtra("video_type", 1);
            voice = intent.getStringExtra("voice");
            int groupPosition = intent.getIntExtra("groupPosition", -1);
            Logger.debug("------------播放模式----------" + videoType);

            playerView.bindActivity(this);
            if (videoType == 1) {
                // History arrives through the static PendingData slot rather than the Intent. The
                // slot is cleared right after reading so no later reader sees the same object, and
                // the value replaces the empty History set in onCreate.
                history = (History) PendingData.data;
                PendingData.data = null;
                Logger.debug(TAG+ "---history---:" + history);
                playerView.setHistory(history, videoType);
                playerView.startPlay();
            } else if (videoType == 2) {
                backChannelList = (List) intent.getSerializableExtra("BackChannel");
                position = intent.getIntExtra("position", 0);
                // groupPosition is read again here with default 0, while the live branch uses the
                // earlier read with default -1.
                int groupPos = intent.getIntExtra("groupPosition", 0);
                playerView.setBackChannels(backChannelList, videoType, position, groupPos);
                playerView.startPlay();
            }else if (videoType == 0) {
                playerView.setPlayType(0);
                playerView.playLive(voice,groupPosition);
            }
        }

        // Falls back to a default user so the texts always have an account. The alias is shown
        // when set, otherwise the user ID; for example, alias null and ID 1234 gives the account
        // label followed by ":1234".
        User user= PlayerTypeUtils.getInstance().getUser();
        if (user==null) {
            user = PlayerTypeUtils.getDefaultUser();
        }
        String accname=user.getAlias()==null?user.getUserID():user.getAlias();
        accountText = getResources().getString(StringIds.account)+":"+accname;
        passwordText = getResources().getString(StringIds.password_label) +user.getPassword();
        UserBean userBean= TVApplication.getUserBean();

        String daytime="";
        // Only the first user-data entry is read; an empty list leaves daytime empty.
        if(userBean.getUserData()!=null && !userBean.getUserData().isEmpty()){
            daytime=((UserDataBean) userBean.getUserData().get(0)).getUserDay();
        }
        // isNearExpiry compares the first user-data day value with the about-us daytime. When it
        // holds, expiryText is the reminder label, ":", the day value and the day label; otherwise
        // it stays empty.
        if ( DateUtils.isNearExpiry(daytime, TVApplication.getAboutUs().getDaytime())) {
            expiryText = getResources().getString(StringIds.expire_remind)+":" +daytime+ getResources().getString(StringIds.day);
        } else {
            expiryText = "";
        }
    }

    /**
     * Returns RESULT_OK with extra_history_player=true, so a caller that started this screen for
     * result can see the player closed.
     */
    public final void setResultAndFinish(){
        Intent intent = new Intent();
        intent.putExtra("extra_history_player", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // AUDIO_SERVICE is fetched from the application context instead of this activity. Every
        // other service name goes through the wrapped context unchanged.
        super.attachBaseContext(new ContextWrapper(newBase) {

                @Override
                public Object getSystemService(String name) {
                    if (Context.AUDIO_SERVICE.equals(name)) {
                        return getApplicationContext().getSystemService(name);
                    }
                    return super.getSystemService(name);
                }
        });
    }

    /**屏幕旋转*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info( "检测屏幕旋转："+newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");

        // Portrait uses a 1080x1920 dp design size and landscape uses 1920x1080, both scaled on
        // width. The setting goes on the shared AutoSizeConfig before setContentView inflates the
        // layout.
        if (ScreenUtils.isPortrait(this)) {
            AutoSizeConfig.getInstance()
                    .setCustomFragment(true)
                    .setDesignWidthInDp(1080).setDesignHeightInDp(1920)
                    .setLog(true)
                    .setBaseOnWidth(true)
                    .setUseDeviceSize(false);
        } else {
            AutoSizeConfig.getInstance()
                    .setCustomFragment(true)
                    .setDesignWidthInDp(1920).setDesignHeightInDp(1080)
                    .setLog(true)
                    .setBaseOnWidth(true)
                    .setUseDeviceSize(false);
        }

        // Order matters here. context must be set before the exit handlers use it, and views must
        // be bound before readIntentData drives playerView.
        context=this;
        setContentView(LayoutIds.activity_player);
        history = new History();
        prepareState();
        bindViews();
        initListeners();
        readIntentData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy");
        // 释放数据连接
        RequestManager.getInstance().cancelAll();
        ActivityTracker.getInstance().remove(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            // The player view gets first claim on back, and a true result stops the exit logic
            // here.
            if(playerView.onBackKey()){
                return true;
            }
            AboutUs aboutUs= TVApplication.getAboutUs();
            // In live mode, a tcyy value equal to "是" shows a confirmation dialog. Any other
            // value, and any other mode, requires two back presses within 2000 ms.
            if(TVApplication.getInstance().getConfig() == AppConfig.LIVE_MODE) {
                if ("是".equals(aboutUs.getTcyy())) {

                    new NoticeDialog(context, LayoutIds.dialog_notice).initViewTextExitApp(accountText, passwordText, expiryText).setNegativeButton(StringIds.cancel).setPositiveButton(StringIds.exit,
                            new NoticeDialog.DialogListener() {
                                @Override
                                public void onClick(View v, Dialog dialog) {
                                    dialog.dismiss();
                                    if (playerView != null) {
                                        playerView.release();
                                    }
                                    Logger.info("退出播放器");
                                    Logger.info("-------------如果是单独直播版本直接退出app------------------");
                                    // Finishes all activities and then this one with its result;
                                    // unlike exitPlayer, the process is not killed here.
                                    AppExitHelper.finishAllActivities(context);
                                    setResultAndFinish();
                                }
                            }).showMed();
                } else {
                    // lastBackPressTime starts at 0, so the first press always shows the toast. A
                    // press at 10000 ms stores 10000. A second press at 11500 ms is 1500 ms later
                    // and exits, while one at 12500 ms is 2500 ms later and only shows the toast
                    // again and restarts the window.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        ToastUtils.show(getResources().getString(StringIds.press_again_exit), Toast.LENGTH_LONG);
                        lastBackPressTime = System.currentTimeMillis();
                        return true;
                    } else {
                        exitPlayer();
                    }
                }
            }else{
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.show(getResources().getString(StringIds.press_again_exit), Toast.LENGTH_LONG);
                    lastBackPressTime = System.currentTimeMillis();
                    return  true;
                } else {
                    exitPlayer();
                }
            }
            // Back is consumed in every branch, including after the dialog is shown or exitPlayer
            // runs.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause(){
        super.onPause();
        Logger.debug("onPause");
        // Pause and resume are forwarded to the view so playback follows the activity lifecycle.
        if(playerView!=null) {
            playerView.onPause();
        }
    }

    @Override
    public void onResume(){
        Logger.debug("onResume");
        super.onResume();
        if(playerView!=null) {
            playerView.onResume();
        }
        //非横屏时由系统决定屏幕方向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Logger.debug("onStart");
    }

    @Override
    public void onStop(){
        super.onStop();
        Logger.debug("onStop");
    }

}
