package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Stand-in for the screen-adaptation library (not served by a registry here). Once initialised,
 * each activity that is created gets display metrics whose density makes the design width in dp
 * (the design height when not based on width) fill its screen.
 */
public class AutoSize {
    private static Application initialized;

    public static void initCompatMultiProcess(Context context) {
        checkAndInit((Application) context.getApplicationContext());
    }

    public static void checkAndInit(Application application) {
        if (initialized == application) {
            return;
        }
        initialized = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Every created activity is adapted the same way: there is no way for one activity to opt out
     * or use its own design size. Only the activity's metrics are rewritten, while the library
     * also adjusts the application's metrics.
     */
    static void autoConvertDensity(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = config.baseOnWidth
                ? (float) dm.widthPixels / config.designWidthInDp
                : (float) dm.heightPixels / config.designHeightInDp;
        float fontScale = config.excludeFontScale ? 1f : activity.getResources().getConfiguration().fontScale;
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        dm.scaledDensity = density * fontScale;
        if (config.log) {
            Log.d("AutoSize", activity.getClass().getName() + " density=" + density
                    + ", densityDpi=" + dm.densityDpi + ", scaledDensity=" + dm.scaledDensity);
        }
    }
}
