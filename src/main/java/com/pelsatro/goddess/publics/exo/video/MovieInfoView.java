/*
 * A plain FrameLayout with only the constructor that XML layout inflation uses.
 */
package com.pelsatro.goddess.publics.exo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieInfoView extends FrameLayout {

    public MovieInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
