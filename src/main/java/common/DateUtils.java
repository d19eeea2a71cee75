package common;

import android.util.DisplayMetrics;

import com.pelsatro.goddess.publics.TVApplication;

public class DateUtils {

    /**
     * True when both are whole numbers and daysLeft is at most remindDays.
     */
    public static boolean isNearExpiry(String daysLeft, String remindDays) {
        try {
            return Integer.parseInt(daysLeft) <= Integer.parseInt(remindDays);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the screen is narrower than 16:9.
     */
    public static boolean isNarrowScreen() {
        DisplayMetrics dm = TVApplication.getAppResources().getDisplayMetrics();
        return dm.widthPixels * 9L < dm.heightPixels * 16L;
    }
}
