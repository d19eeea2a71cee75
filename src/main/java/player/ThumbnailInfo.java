package player;

import android.graphics.Bitmap;

/**
 * A seek-preview frame and the span of the video, in ms, that it stands for.
 */
public class ThumbnailInfo {
    public long startTime;
    public long endTime;
    public Bitmap bitmap;

    public ThumbnailInfo(long startTime, long endTime, Bitmap bitmap) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.bitmap = bitmap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
