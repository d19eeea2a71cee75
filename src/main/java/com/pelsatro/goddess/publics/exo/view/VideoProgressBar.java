/*
 * A view that fills a bar from its left edge in proportion to a 0–100 percentage, redrawing
 * whenever setProgress is called.
 */
package com.pelsatro.goddess.publics.exo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the played share of a video.
 */
public class VideoProgressBar extends View {
    private final Paint paint = new Paint();
    private float percent;

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
    }

    public void setProgress(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is the width times percent over 100, so a 400 px view at 25 paints from 0 to
        // 100 px across its full height.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
