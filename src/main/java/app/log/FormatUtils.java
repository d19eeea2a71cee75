package app.log;

import app.cleanup.AppExitHelper;

public class FormatUtils {

    /** The same text as AppExitHelper.formatTime. */
    public static String formatDuration(int ms) {
        return AppExitHelper.formatTime(ms);
    }
}
