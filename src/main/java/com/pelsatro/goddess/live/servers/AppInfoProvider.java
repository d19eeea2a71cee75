/*
 * One shared instance that reads the app's own package info afresh on each getVersion call.
 */
package com.pelsatro.goddess.live.servers;

import android.content.pm.PackageManager;

import com.pelsatro.goddess.publics.TVApplication;

public class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    /** The app's versionName. */
    public String getVersion() {
        TVApplication app = TVApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get null instead of an exception when the package lookup fails.
            return null;
        }
    }
}
