package resources;

import com.pelsatro.goddess.R;

/**
 * Dimension ids, equal to their R.dimen values.
 */
public final class DimenResources {
    public static final int adaptationDimen = R.dimen.adaptationDimen;
}
