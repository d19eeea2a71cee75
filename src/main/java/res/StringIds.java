/*
 * String ids as plain int constants, so other packages can name strings without importing R.
 */
package res;

import com.pelsatro.goddess.R;

/**
 * String ids, equal to their R.string values.
 */
public final class StringIds {
    public static final int account = R.string.account;
    public static final int password_label = R.string.password_label;
    public static final int expire_remind = R.string.expire_remind;
    public static final int day = R.string.day;
    public static final int cancel = R.string.cancel;
    public static final int exit = R.string.exit;
    /**
     * Shown as a toast on the first back press; a second press then finishes the player.
     */
    public static final int press_again_exit = R.string.press_again_exit;
    public static final int seek_total_duration = R.string.seek_total_duration;
    /**
     * Shown in the info layout when the player opens in history mode with no history handed in.
     */
    public static final int default_info = R.string.default_info;
    /**
     * Resolves to "goddess", the directory name also used for the external disk cache.
     */
    public static final int cache_dir_name = R.string.cache_dir_name;
    public static final int server_url = R.string.server_url;
    public static final int demo_cache_dir_name = R.string.demo_cache_dir_name;
    public static final int demo_server_url = R.string.demo_server_url;
}
