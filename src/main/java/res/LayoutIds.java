/*
 * Int constants naming the player screen's layout, the video view layout and three dialog layouts,
 * usable without importing R.
 */
package res;

import com.pelsatro.goddess.R;

/**
 * Layout ids, equal to their R.layout values.
 */
public final class LayoutIds {
    public static final int activity_player = R.layout.activity_player;
    public static final int player_exo_view = R.layout.player_exo_view;
    public static final int dialog_notice = R.layout.dialog_notice;
    public static final int dialog_seek_time = R.layout.dialog_seek_time;
    public static final int dialog_progress = R.layout.dialog_progress;
}
