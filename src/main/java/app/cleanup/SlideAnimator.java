/*
 * Animates a view's translationY with one ObjectAnimator. A prepare method must build the animator
 * before any start method runs, since the start methods only set its duration and start it. The
 * end callback sets ended, which stays true, and notifies the current listener, so setEndListener
 * can fire at once when the slide has already ended.
 */
package app.cleanup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a view along its translationY.
 */
public class SlideAnimator {

    public interface AnimatorEndListener {
        void onAnimationEnd();
    }

    private ObjectAnimator animator;
    private AnimatorEndListener endListener;
    private boolean ended;

    public void prepareOffsetRange(View view, float from, float to) {
        animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended = true;
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * Slides from the resting position to the offset, while prepareOffsetFrom does the reverse,
     * from the offset back to 0.
     */
    public void prepareOffset(View view, float to) {
        prepareOffsetRange(view, 0, to);
    }

    public void prepareOffsetFrom(View view, float from) {
        prepareOffsetRange(view, from, 0);
    }

    public void startShow(View view) {
        startShowWithDuration(view, 300);
    }

    public void startShowWithDuration(View view, long ms) {
        animator.setDuration(ms);
        animator.start();
    }

    /**
     * Runs the prepared animator for 300 ms, the same as startShow.
     */
    public void startHide(View view) {
        startShowWithDuration(view, 300);
    }

    /** Called when the slide ends, even when set after it ended. */
    public void setEndListener(AnimatorEndListener listener) {
        endListener = listener;
        if (ended) {
            listener.onAnimationEnd();
        }
    }
}
