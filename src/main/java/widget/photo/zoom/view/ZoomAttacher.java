/*
 * Holds the listener contract a zoomable image uses to report a single tap, either on the picture
 * or beside it.
 */
package widget.photo.zoom.view;

import android.view.View;

/**
 * Callbacks of a zoomable image.
 */
public class ZoomAttacher {

    /** A single tap, on the picture (with its relative x and y) or beside it. */
    public interface PhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsideTap();
    }
}
