/*
 * Static helpers that end the tracked activities or the app's own process, format a millisecond
 * count as a clock string, and find the Activity behind a Context.
 */
package app.cleanup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

import java.util.Locale;

public class AppExitHelper {

    public static void finishAllActivities(Context context) {
        ActivityTracker.getInstance().finishAll();
    }

    public static void killProcess(Context context) {
        Process.killProcess(Process.myPid());
    }

    /** mm:ss, or h:mm:ss from an hour. */
    public static String formatTime(int ms) {
        // Sub-second parts are dropped. For example, 3725000 ms is 3725 s, so hours is 1 and the
        // result is "1:02:05", while 125000 ms gives "02:05".
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The Activity behind a chain of ContextWrappers, else null. */
    public static Activity unwrapActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Each pass unwraps one layer, and a base that isn't a ContextWrapper ends the loop
            // with null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
