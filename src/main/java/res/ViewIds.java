/*
 * View ids as plain int constants, covering the player's overlays and lists, the seek and gesture
 * panels, the seek-time dialog and the exit dialog, so other packages can find views without
 * importing R.
 */
package res;

import com.pelsatro.goddess.R;

/**
 * View ids, equal to their R.id values.
 */
public final class ViewIds {
    public static final int player_view = R.id.player_view;
    public static final int surface_view = R.id.surface_view;
    public static final int iv_lock = R.id.iv_lock;
    public static final int layout_top = R.id.layout_top;
    public static final int layout_bottom = R.id.layout_bottom;
    public static final int seek_bar = R.id.seek_bar;
    public static final int bottom_seek_bar = R.id.bottom_seek_bar;
    public static final int tv_position = R.id.tv_position;
    public static final int tv_secondary_time = R.id.tv_secondary_time;
    public static final int tv_time_separator = R.id.tv_time_separator;
    public static final int loading_view = R.id.loading_view;
    public static final int episode_list = R.id.episode_list;
    public static final int layout_episode_list = R.id.layout_episode_list;
    public static final int layout_info = R.id.layout_info;
    public static final int tv_info = R.id.tv_info;
    public static final int movie_info_view = R.id.movie_info_view;
    public static final int layout_side = R.id.layout_side;
    public static final int source_list = R.id.source_list;
    public static final int secondary_list = R.id.secondary_list;
    public static final int tv_left = R.id.tv_left;
    public static final int tv_right = R.id.tv_right;
    public static final int iv_more = R.id.iv_more;
    public static final int page_list = R.id.page_list;
    public static final int speed_list = R.id.speed_list;
    public static final int quality_list = R.id.quality_list;
    public static final int tv_seek_position = R.id.tv_seek_position;
    public static final int tv_total_time = R.id.tv_total_time;
    public static final int video_progress_bar = R.id.video_progress_bar;
    public static final int iv_preview = R.id.iv_preview;
    public static final int iv_seek_direction = R.id.iv_seek_direction;
    public static final int layout_seek = R.id.layout_seek;
    public static final int layout_gesture = R.id.layout_gesture;
    public static final int iv_gesture = R.id.iv_gesture;
    public static final int gesture_progress = R.id.gesture_progress;
    /**
     * The seek-time dialog reads minutes and seconds from these two fields and acts only when
     * btn_confirm is clicked; for example 2 and 30 give a seek to 150000 ms when the total is long
     * enough.
     */
    public static final int et_minute = R.id.et_minute;
    public static final int et_second = R.id.et_second;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    /**
     * The live exit dialog fills these three fields: the account field shows the user's alias
     * rather than the user id, and tv_expiry is left empty when expiry is far, as with 30 days
     * against 5.
     */
    public static final int tv_account = R.id.tv_account;
    public static final int tv_password = R.id.tv_password;
    public static final int tv_expiry = R.id.tv_expiry;
}
