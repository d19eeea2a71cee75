/*
 * Drawable ids as plain int constants, so other packages can name drawables without importing R.
 */
package res;

import com.pelsatro.goddess.R;

/**
 * Drawable ids, equal to their R.drawable values.
 */
public final class DrawableIds {
    /**
     * The two seek icons replace the preview frame during a drag when no thumbnails exist; a
     * leftward drag shows ic_fast_rewind.
     */
    public static final int ic_fast_forward = R.drawable.ic_fast_forward;
    public static final int ic_fast_rewind = R.drawable.ic_fast_rewind;
    public static final int ic_lock = R.drawable.ic_lock;
    public static final int ic_unlock = R.drawable.ic_unlock;
    public static final int ic_volume = R.drawable.ic_volume;
    public static final int ic_brightness = R.drawable.ic_brightness;
    public static final int dialog_background = R.drawable.dialog_background;
}
