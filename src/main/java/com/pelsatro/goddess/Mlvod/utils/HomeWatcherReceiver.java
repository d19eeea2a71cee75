/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and logs its "reason" extra; only the "homekey" reason
 * finishes the tracked activities.
 */
package com.pelsatro.goddess.Mlvod.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.cleanup.AppExitHelper;
import app.log.Logger;

/**
 * Finishes every open activity when the home key is pressed.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    public static void registerHomeKeyReceiver(Context context) {
        // Each call registers a new receiver instance on the given context.
        context.registerReceiver(new HomeWatcherReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        Logger.info("reason:" + reason);
        // Comparing from the literal means a missing extra, which reads as null, can't throw here.
        if ("homekey".equals(reason)) {
            AppExitHelper.finishAllActivities(context);
        }
    }
}
