/*
 * True only when the resources' configuration orientation is portrait; landscape and undefined
 * both give false.
 */
package screen;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
