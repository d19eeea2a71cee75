/*
 * Unlike the library's list, which is built on RecyclerView, this one is a vertical ListView, and
 * it finds the border from its selected item position.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for the TV list library (not served by a registry here): a vertical ListView that hands
 * each D-pad key that would move the focus out of the list to its OnInBorderKeyEventListener.
 */
public class TvRecyclerView extends ListView {

    public interface OnInBorderKeyEventListener {
        boolean onInBorderKeyEvent(int direction, int position, KeyEvent event);
    }

    private OnInBorderKeyEventListener inBorderKeyEventListener;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInBorderKeyEventListener(OnInBorderKeyEventListener listener) {
        inBorderKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inBorderKeyEventListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int position = getSelectedItemPosition();
            int direction = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = position <= 0 ? View.FOCUS_UP : 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = position >= getCount() - 1 ? View.FOCUS_DOWN : 0;
                    break;
            }
            if (direction != 0 && inBorderKeyEventListener.onInBorderKeyEvent(direction, position, event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
