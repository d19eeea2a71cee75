/*
 * Static logging front end over android.util.Log. error, warn, info and debug each turn a
 * JSONObject or JSONArray into text, check the enabled flag and their own bit of levelMask, then
 * hand the message to printLog. printLog walks the stack to find the calling class, method and
 * line, and uses that class as the Log tag. It then formats the message and writes it through
 * output.
 */
package app.log;

import android.util.Log;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Logger {
    /**
     * Each level method tests one bit: error 16, warn 8, info 4, debug 2. The default 31 sets them
     * all, and 29 would silence only debug.
     */
    public static int levelMask = 31;
    /**
     * getCallerInfo skips stack frames whose class equals this value, so Logger's own frames are
     * passed over only while it holds the logger's full class name.
     */
    public static String tag = "app.log.Logger";
    public static boolean enabled = true;

    public static void error(Object message) {
        if (message instanceof JSONObject || message instanceof JSONArray) {
            message = message.toString();
        }
        if (enabled && (levelMask & 16) != 0) {
            printLog(Log.ERROR, message);
        }
    }

    // Simple class name, method name and line number of the first stack frame outside the logger
    public static String[] getCallerInfo() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 3 passes over getCallerInfo, printLog and the level method. The name check then
        // skips any further Logger frames, such as infoEmpty.
        for (int i = 3; i < stackTrace.length; i++) {
            String className = stackTrace[i].getClassName();
            if (!tag.equals(className)) {
                // Strips the package and any nested-class suffix, so com.example.ui.Main$1 becomes
                // Main.
                className = className.substring(className.lastIndexOf('.') + 1);
                if (className.indexOf('$') > 0) {
                    className = className.substring(0, className.indexOf('$'));
                }
                return new String[]{className, stackTrace[i].getMethodName(), String.valueOf(stackTrace[i].getLineNumber())};
            }
        }
        return new String[]{null, null, null};
    }

    public static void info(Object message) {
        if (message instanceof JSONObject || message instanceof JSONArray) {
            message = message.toString();
        }
        if (enabled && (levelMask & 4) != 0) {
            printLog(Log.INFO, message);
        }
    }

    public static void debug(Object message) {
        if (message instanceof JSONObject || message instanceof JSONArray) {
            message = message.toString();
        }
        if (enabled && (levelMask & 2) != 0) {
            printLog(Log.DEBUG, message);
        }
    }

    /**
     * The level is an android.util.Log priority: ERROR, WARN, INFO or DEBUG.
     */
    public static void printLog(int level, Object message) {
        String[] callerInfo = getCallerInfo();
        String tag = callerInfo[0];
        String msg = "Line:" + callerInfo[2] + ", Method:" + callerInfo[1] + " ";
        if (message == null || (message instanceof Throwable)) {
            if (message != null) {
                msg = msg + "\n" + Log.getStackTraceString((Throwable) message);
            }
        } else if (message.getClass().isArray()) {
            int len = Array.getLength(message);
            String typeName = message.getClass().getSimpleName();
            // An int[] of length 5 has the simple name int[], which is trimmed to int[ and printed
            // as int[5]. Only the first element is appended, and only if it is not null.
            msg = msg + typeName.substring(0, typeName.length() - 1) + len + "]";
            if (len > 0) {
                Object firstItem = Array.get(message, 0);
                if (firstItem != null) {
                    msg = msg + ": " + firstItem.toString();
                }
            }
        } else {
            msg = msg + message;
        }
        output(level, tag, msg, null);
    }

    public static void output(int level, String tag, String message, Throwable tr) {
        Log.println(level, tag, message);
    }

    public static void warn(Object message) {
        if (message instanceof JSONObject || message instanceof JSONArray) {
            message = message.toString();
        }
        if (enabled && (levelMask & 8) != 0) {
            printLog(Log.WARN, message);
        }
    }

    public static void infoEmpty() {
        info(null);
    }
}
