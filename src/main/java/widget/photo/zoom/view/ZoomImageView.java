/*
 * Every touch goes to a pinch detector and a gesture detector, and both change one zoom matrix.
 * applyZoom then copies that matrix's scale and translation onto the view's own scale and
 * translation properties, pivoted at the top-left corner. The matrix is the only zoom state:
 * getScale reads it, and any scale at or below 1 resets it to identity.
 */
package widget.photo.zoom.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with a pinch (1x to 4x) or a double tap and pans while zoomed; a single tap
 * is reported as on the picture or outside it. Touches arrive in the view's own (unzoomed)
 * coordinates, so the zoom is composed on that side.
 */
public class ZoomImageView extends ImageView {
    /**
     * The upper limit of the zoom; the lower limit of 1 is fixed in zoomBy.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ZoomAttacher.PhotoTapListener tapListener;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom. Above scale 1, the factor 1/scale brings it back
                // to 1, otherwise the factor is 2. For example, at scale 3 the factor is 1/3,
                // which resets the zoom.
                zoomBy(getScale() > 1f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning only happens while zoomed, so at scale 1 the matrix stays identity.
                // preTranslate applies the shift before the matrix's scale.
                if (getScale() > 1f) {
                    zoom.preTranslate(-dx, -dy);
                    applyZoom();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(ZoomAttacher.PhotoTapListener listener) {
        tapListener = listener;
    }

    /**
     * Reads only the x scale. The matrix only ever gets uniform scales or an identity reset, so
     * the x and y scales always match.
     */
    public float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The touch is always consumed, so both detectors see every gesture from its down event
        // onward.
        return true;
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the target scale to the range 1 to MAX_SCALE and then applies only the ratio
        // needed to reach it. At scale 3, a pinch factor of 2 targets 6, which clamps to 4, so
        // factorNow is 4/3.
        float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float factorNow = scale / getScale();
        // Scaling before the existing matrix, around the focus point, keeps that point's mapped
        // position where it was.
        zoom.preScale(factorNow, factorNow, x, y);
        applyZoom();
    }

    private void applyZoom() {
        // Snapping to identity at scale 1 also drops any leftover pan, so an unzoomed view is
        // never offset.
        if (getScale() <= 1f) {
            zoom.reset();
        }
        float[] values = new float[9];
        zoom.getValues(values);
        // A pivot at 0,0 matches the matrix, whose scale is taken about the origin, so its scale
        // and translation values can be copied unchanged.
        setPivotX(0);
        setPivotY(0);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    /** The picture's rectangle in the view's own coordinates, or null without a picture. */
    public RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's bounds and maps them through the image matrix that the
        // ImageView's scale type set. It then shifts the result by the padding, because the
        // picture is drawn inside the padding.
        RectF rect = new RectF(drawable.getBounds());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private void reportTap(float x, float y) {
        if (tapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        // A tap inside the rect is reported as fractions of its width and height: in a rect
        // spanning x from 100 to 300, x 150 gives 0.25. With no drawable, or outside the rect,
        // onOutsideTap is called instead.
        if (rect != null && rect.contains(x, y)) {
            tapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            tapListener.onOutsideTap();
        }
    }
}
