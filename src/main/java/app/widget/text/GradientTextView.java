/*
 * A text view that takes over its own drawing: onDraw measures the text, resets the draw offsets,
 * gives subclasses a drawBackground hook with the text width and padded size, then draws the text
 * itself at offsetX and offsetY in the state-dependent text colour. Helper methods compute
 * positions for compound drawables and set private drawable size fields by reflection.
 */
package app.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.build.StringDecoder;

import java.lang.reflect.Field;

public class GradientTextView extends AppCompatTextView {

    /**
     * Reset to zero at the start of each onDraw; a subclass positions the text by setting these in
     * drawBackground.
     */
    public int offsetX;
    public int offsetY;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Hook for subclasses, called before the text is drawn.
    public void drawBackground(Canvas canvas, float textWidth, int visibleWidth, int textHeight)
    {
    }

    public void drawText(Canvas canvas)
    {
        CharSequence text = getText();
        if (text == null)
            return;
        // The colour is resolved for the current drawable state before each draw, so pressed or
        // disabled colours take effect.
        applyTextColor(getPaint(), getTextColor());
        canvas.drawText(getText(), 0, getText().length(), offsetX, offsetY, getPaint());
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // super.onDraw is never called, so the TextView's usual rendering is replaced entirely by
        // the steps below.
        float textWidth = getPaint().measureText(getText().toString());
        offsetX = 0;
        offsetY = 0;

        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int textHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        drawBackground(canvas, textWidth, visibleWidth, textHeight);
        drawText(canvas);
    }

    public int[] getState() {
        return getDrawableState();
    }

    public Drawable getCompoundDrawable(int index) {
        return getCompoundDrawables()[index];
    }

    public ColorStateList getTextColor() {
        return getTextColors();
    }

    public int computeBottomY(Drawable d)
    {
        return getHeight() - d.getIntrinsicHeight();
    }

    public int computeCenteredX(Drawable d, float textWidth)
    {
        // With view width 300, text width 100, drawable padding 10 and a 40-pixel drawable,
        // (300-100-10-40)/2 gives 75, the x that centres drawable plus text.
        return (int) ((getWidth() - textWidth - getCompoundDrawablePadding() - d.getIntrinsicWidth()) / 2f);
    }

    public void applyTextColor(Paint paint, ColorStateList textColor)
    {
        getPaint().setTextSize(getTextSize());
        paint.setColor(textColor.getColorForState(getState(), textColor.getDefaultColor()));
    }

    public void setPrivateField(Object outInstance, Class<?> inClass, String fieldName, Object fieldValue) {
        try {
            Field field = inClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Only fields declared on the given class itself are found; a missing field or failed
            // set is caught and printed, leaving the object unchanged.
            field.set(outInstance, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawableWidth(Drawable drawable, int width) {
        // The field name is decoded at runtime and looked up on the drawable's runtime class.
        setPrivateField(drawable, drawable.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}), width);
    }

    public void setDrawableHeight(Drawable drawable, int height) {
        setPrivateField(drawable, drawable.getClass(),
                StringDecoder.decode(new byte[]{}, new byte[]{}), height);
    }
}
