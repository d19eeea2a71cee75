/*
 * Application subclass that, on creation, records itself in a static instance and configures
 * AutoSize screen scaling for a 1920 by 1080 dp design. It also reads the Android ID, picks the
 * demo or default environment from the package name, and creates the session and Home key
 * receiver. The rest of the app shares state through its static fields and accessors, and uses its
 * helpers for error toasts, saved post data and channel-code lookups in three fixed lists.
 * getAppResources, savePostJson and the error helpers dereference INSTANCE, so they need onCreate
 * to have run first.
 */
package com.pelsatro.goddess.publics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import app.log.Logger;

import com.pelsatro.goddess.Mlvod.utils.HomeWatcherReceiver;
import com.pelsatro.goddess.NetworkResponse.glide.HttpGlideModule;
import com.pelsatro.goddess.live.bean.AboutUs;
import com.pelsatro.goddess.live.bean.Parent;
import com.pelsatro.goddess.live.bean.UserBean;
import com.pelsatro.goddess.live.servers.AppInfoProvider;
import com.pelsatro.goddess.vod.model.VodGroup;
import com.wisdom.wdibrary.utils.helperSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AppConfig;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import resources.DimenResources;

import common.EnvironmentInitializer;

import session.SessionManager;

public class TVApplication extends MultiDexApplication {
    /**
     * Assigned at the start of onCreate and never cleared. It is null before then, when
     * getAppResources would throw NullPointerException.
     */
    public static TVApplication INSTANCE;
    public String deviceId;
    public AppConfig config;
    public boolean ready = false;

    public static String androidId;
    /**
     * Static, yet replaced with a new empty HashMap each time onCreate runs.
     */
    public static Map params;

    public static boolean initialized;
    /**
     * Starts true and is overwritten in onCreate from the debuggable flag, so reads before
     * onCreate see true.
     */
    public static boolean debuggable = true;

    public static UserBean userBean;
    public static AboutUs aboutUs;
    /**
     * Concurrent maps, so several threads may read and write them without outside locking. Neither
     * map accepts null keys or values.
     */
    public static Map memoryCache = new ConcurrentHashMap();
    public static Map cacheMap = new ConcurrentHashMap();

    public static int userLevel = 0;
    public static VodGroup vodGroup;
    public static int sortOrder;
    public static int pageSize;

    public static boolean loaded = false;
    public SessionManager session;

    public static void setAboutUs(AboutUs aboutUs) {
        TVApplication.aboutUs = aboutUs;
    }

    public static void setPageSize(int pageSize) {
        TVApplication.pageSize = pageSize;
    }

    public static void setSortOrder(int sortOrder) {
        TVApplication.sortOrder = sortOrder;
    }

    public static void setUserBean(UserBean userBean) {
        TVApplication.userBean = userBean;
    }

    public static void setUserLevel(int userLevel) {
        TVApplication.userLevel = userLevel;
    }

    public static void setVodGroup(VodGroup vodGroup) {
        TVApplication.vodGroup = vodGroup;
    }

    public static AboutUs getAboutUs() {
        return aboutUs;
    }

    public static Resources getAppResources() {
        return INSTANCE.getResources();
    }

    public static int getPageSize() {
        return pageSize;
    }

    public static int getSortOrder() {
        return sortOrder;
    }

    public static TVApplication getInstance() {
        return INSTANCE;
    }

    public static UserBean getUserBean() {
        return userBean;
    }

    public static int getUserLevel() {
        return userLevel;
    }

    public static VodGroup getVodGroup() {
        return vodGroup;
    }

    public static boolean isDebuggable(Context context) {
        try {
            // Tests FLAG_DEBUGGABLE in the application flags. Any exception, such as one from a
            // null context, gives false.
            return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void initHooks(Context context) {

    }

    public static void detachHooks(Context context) {
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void savePostJson(String data) {
        // Stored under the shared-preferences key "post_json", with the static instance as the
        // context.
        helperSharedPreferences.setStringSP("post_json", data, this.getInstance());
    }

    public void reportParentError(Parent parent) {
        // The Chinese text gives the error code, package name and version. The version comes from
        // AppInfoProvider, and the toast stays for the long duration.
        this.showError(INSTANCE, "错误代码:" + parent.getCode() + "，" + parent.getDataCode() + ",包名:" + this.getPackageName() + ",版本:" + this.getVersion());
    }

    public void reportError(Object data) {
        // data.toString() runs first, so a null data throws NullPointerException and no toast
        // appears.
        this.showError(INSTANCE, "错误代码:" + data.toString() + ",包名:" + this.getPackageName() + ",版本:" + this.getVersion());
    }

    public void recordEvent(String eventName, String key) {
    }


    public void recordEventWithExtra(String eventName, String key, String value) {
    }

    public void recordEventPair(String eventName, String value) {
    }

    public SessionManager getSession() {
        return session;
    }

    // Not getDeviceId: since API 34 Context.getDeviceId() returns the int id of a virtual device.
    public String getAppDeviceId() {
        return deviceId;
    }

    public AppConfig getConfig() {
        return config;
    }

    public String getVersion() {
        return AppInfoProvider.getInstance().getVersion();
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, since registerHomeWatcher and the helpers reach the
        // application through INSTANCE.
        INSTANCE = this;
        Logger.debug("-----------------Application--------onCreate---------------------");
        initAutoSize();

        this.params = new HashMap();

        androidId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        String packageName = this.getPackageName();
        // Only the exact package name "com.pelsatro.demo" selects the demo environment; every other
        // package gets the default one.
        if ("com.pelsatro.demo".equals(packageName)) {
            EnvironmentInitializer.initDemoEnvironment();
        } else {
            EnvironmentInitializer.initDefaultEnvironment();
        }
        debuggable = isDebuggable(this);

        new HttpGlideModule();
        // getSession returns null until this line runs.
        session = new SessionManager();
        registerHomeWatcher();


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The message means low memory.
        Logger.info("内存不足");
    }

    @Override
    public void onTerminate() {
        Logger.debug("onTerminate程序终止");
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        // Logs the trim level, then lets the framework handle it.
        Logger.info("内存回收" + level);
        super.onTrimMemory(level);
    }

    /**
     * Lookups use exact, case-sensitive equality. "love" and "love69plus" sit in all three lists,
     * so such a code counts as blocked, regional and limited at once.
     */
    public String[] blockedChannels = new String[]{"love69plus", "love360plus", "hkecr", "sllbox", "love", "banana", "globalwy"};
    public String[] regionChannels = new String[]{"love69plus", "rztv", "korean", "japan", "love", "vntv", "twtv", "malaysia", "funcanada", "funhongkong", "xingchen", "yueyu"};
    public String[] limitedChannels = new String[]{"love69plus", "love", "xingchen", "yueyu"};

    public boolean isInRegionList(String code) {
        // Linear scan that returns on the first match. A null code matches nothing, because
        // String.equals(null) is false.
        for (String _code : regionChannels) {
            if (_code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInLimitedList(String code) {
        for (String _code : limitedChannels) {
            if (_code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInBlockList(String code) {
        for (String _code : blockedChannels) {
            if (_code.equals(code)) {
                return true;
            }
        }
        return false;
    }


    public void initAutoSize() {
        // Multi-process support is switched on first. checkAndInit then makes sure AutoSize is set
        // up before the configuration below changes it.
        AutoSize.initCompatMultiProcess(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Logs the adaptation dimension, which shows which resource folder the device resolved.
        Logger.debug("适配文件夹:" + getResources().getDimension(DimenResources.adaptationDimen));
        Logger.debug("width:" + width + ",height:" + height + ",density:" + dm.densityDpi);
        AutoSize.checkAndInit(this);
        // Scales by width against a 1920 by 1080 dp design and ignores the user's font scale. On a
        // screen 1280 pixels wide, 1920 dp spans the width, so one dp is about 0.67 pixels.
        AutoSizeConfig.getInstance().setCustomFragment(true).setExcludeFontScale(true).setDesignWidthInDp(1920).setDesignHeightInDp(1080).setLog(true).setBaseOnWidth(true).setUseDeviceSize(false);
    }

    public void registerHomeWatcher() {
        Logger.info("注册registerHomeKeyReceiver");
        // Registers the Home key receiver on the application context held in INSTANCE.
        HomeWatcherReceiver.registerHomeKeyReceiver(INSTANCE);
    }
}
