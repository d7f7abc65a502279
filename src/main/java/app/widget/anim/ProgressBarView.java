/*
 * A rounded progress bar that fills its inner area in proportion to progress over max and draws a
 * centred percentage label. onLayout caches the padded rectangle, corner radius, fill width and
 * text baseline, and onDraw only moves the rectangle's right edge before drawing, so layout must
 * run before the first meaningful draw. The fill comes from a plain colour or a tiled bitmap
 * shader.
 */
package app.widget.anim;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.build.StringDecoder;
import app.util.log.DpUtil;

public class ProgressBarView extends View
{
    private float radius;
    private long progress;
    private long max;
    private int width;
    private Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float textBaseline;

    public ProgressBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        textPaint.setTextSize(DpUtil.dpToPx(13.0f));
        textPaint.setColor(0xFF4862ED);
    }

    public void setProgress(long current, long max)
    {
        this.progress = current;
        this.max = max;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A max of zero falls back to 100 to avoid dividing by zero.
        final long max = this.max != 0 ? this.max : 100;
        // With a fill width of 200, progress 30 and max 60, 200*30/60 gives 100, so the bar
        // reaches halfway; the long arithmetic truncates any remainder.
        rect.right = rect.left + (width * progress / max);
        canvas.drawRoundRect(rect, radius, radius, shaderPaint);

        // The label value is whole percent, truncated: progress 1 of max 3 gives 33.
        String text = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (100 * progress) / max);
        canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, textBaseline, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // A radius of half the inner height gives fully rounded ends.
        radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        width = getWidth() - getPaddingRight() - getPaddingLeft();
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Places the baseline so the text is vertically centred, using ascent (negative) and
        // descent of the current text size.
        textBaseline = (getHeight() - textPaint.ascent()) / 2f - textPaint.descent() / 2f;
    }

    public void setShaderColor(int color)
    {
        shaderPaint.setColor(color);
    }

    public void setShaderResId(int resId)
    {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resId);
        BitmapShader shader = new BitmapShader(drawable.getBitmap(),
                Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);
    }

    public void setShadowLayer(int color)
    {
        textPaint.setShadowLayer(0.7f, 0.7f, 0.7f, color);
    }

    public void setTextColor(int color)
    {
        textPaint.setColor(color);
    }
}
