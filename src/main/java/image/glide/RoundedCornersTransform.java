/*
 * A Glide transformation that center-crops the bitmap to the requested size and draws it into a
 * pooled bitmap as a rounded rectangle. Glide uses equals, hashCode and the disk cache key to
 * reuse results, so all three are built from the same three fields.
 */
package image.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import app.util.log.DpUtil;

/**
 * Crops a picture to its view and rounds its corners.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final int radius;
    private final CornerType cornerType;
    private final boolean radiusInDp;

    public enum CornerType {
        ALL
    }

    public RoundedCornersTransform(int radius, CornerType cornerType, boolean radiusInDp) {
        this.radius = radius;
        this.cornerType = cornerType;
        this.radiusInDp = radiusInDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape can stay
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the shape with the cropped pixels at their own positions.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a radius of 8 in dp at density 3 becomes 24 px.
        float r = radiusInDp ? DpUtil.dpToPx(radius) : radius;
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Any change to a field changes this key, so differently rounded results are cached apart.
        messageDigest.update(("RoundedCornersTransform" + radius + cornerType + radiusInDp).getBytes());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) other).radius == radius
                && ((RoundedCornersTransform) other).cornerType == cornerType
                && ((RoundedCornersTransform) other).radiusInDp == radiusInDp;
    }

    @Override
    public int hashCode() {
        return ("RoundedCornersTransform" + radius + cornerType + radiusInDp).hashCode();
    }
}
