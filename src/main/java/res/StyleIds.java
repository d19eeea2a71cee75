package res;

import com.pelsatro.goddess.R;

/**
 * Style ids, equal to their R.style values.
 */
public final class StyleIds {
    public static final int dialog_style = R.style.dialog_style;
}
