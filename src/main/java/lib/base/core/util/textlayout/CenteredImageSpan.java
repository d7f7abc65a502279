/*
 * An ImageSpan that draws its drawable vertically centered against the line or the text, and
 * reports font metrics that let the line grow to fit a tall image. Static helpers append a
 * placeholder to an Editable and attach the span across it with SpanUtils.setSpan. The drawable
 * from the constructor or setDrawable is kept in d, and getDrawable returns it ahead of the
 * superclass's, so draw, getSize and setBounds all act on one object. Its bounds must be set
 * before layout, because getSize reports their right edge as the width.
 */
package lib.base.core.util.textlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import app.build.StringDecoder;
import app.util.log.SpanUtils;

public class CenteredImageSpan extends ImageSpan {
	/**
	 * Text appended to the Editable so the span has characters to cover; the span range equals its
	 * length.
	 */
	private static final String placeholder = StringDecoder.decode(new byte[]{}, new byte[]{});
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable d;
	private boolean small;
	private Object tag;

	public CenteredImageSpan(Drawable d) {
		this(d, DynamicDrawableSpan.ALIGN_BASELINE);
	}

	public CenteredImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
		// Also keeps the drawable in d, which the static helpers and setBounds use directly.
		setDrawable(d);
	}

	/**
	 * Appends the placeholder at the end of source and spans it. With autoSize, bounds are first
	 * reset to the intrinsic size; otherwise the caller must set them. A null span leaves source
	 * unchanged.
	 */
	public static void insertSpan(Editable source, CenteredImageSpan span, boolean autoSize) {
		if (span == null)
			return;
		if (autoSize) {
			span.d.setBounds(0, 0, span.d.getIntrinsicWidth(), span.d.getIntrinsicHeight());
		}
		int start = source.length();
		source.append(placeholder);
		int end = start + placeholder.length();
		SpanUtils.setSpan(source, span, start, end);
	}

	public static void appendDrawable(Editable source, Drawable drawable) {
		insertSpan(source, new CenteredImageSpan(drawable), true);
	}

	public static void appendSpan(Editable source, CenteredImageSpan span) {
		insertSpan(source, span, false);
	}

	public void setSmall(boolean small) {
		this.small = small;
	}

	public CenteredImageSpan setDrawable(Drawable drawable) {
		this.d = drawable;
		return this;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text,
					 int start, int end, float x,
					 int top, int y, int bottom, Paint paint) {
		Drawable d = this.getDrawable();
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.save();
		int cHeight = bottom - top;
		int drawableHeight = d.getBounds().height();
		float textHeight = fm.descent - fm.ascent;
		float textMidReal = y - top + fm.ascent;
		float drawY;
		// Center the drawable in the line when it fits, otherwise against the text
		if (cHeight <= drawableHeight) {
			int diff = cHeight - drawableHeight;
			drawY = top + diff / 2;
		} else {
			if (textHeight > drawableHeight) {
				float diff = textHeight - drawableHeight;
				drawY = diff / 2.0f + (top + textMidReal);
			} else {
				float diff = textHeight - drawableHeight;
				float suggestY = diff / 2.0f + (top + textMidReal);
				// A taller drawable can push the position negative; it then falls back to the line
				// top.
				if (suggestY < 0)
					drawY = top;
				else
					drawY = suggestY;
			}
		}
		// Bounds are relative to the translated origin; save and restore stop the shift from
		// leaking into later drawing.
		canvas.translate(x, drawY);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		if (d != null) {
			return d;
		}
		return super.getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text,
					   int start, int end,
					   Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		// If the image is taller than the text, ascent becomes -(iHeight/2 + textHeight/4) and
		// descent becomes iHeight/2 - textHeight/4. For example, 40 and 20 give -25 and 15, so the
		// line spans the image, shifted up. Otherwise the paint metrics are copied, adding 0.5
		// before truncating.
		if (fm != null) {
			Paint.FontMetrics pFm = paint.getFontMetrics();
			float textHeight = pFm.bottom - pFm.top;
			float iHeight = rect.bottom - rect.top;
			if (textHeight < rect.height()) {
				int newDescent = (int) (iHeight / 2.0f - textHeight / 4.0f + 0.5f);
				fm.top = fm.ascent = -(int) (iHeight / 2.0f + textHeight / 4.0f + 0.5f);
				fm.bottom = fm.descent = newDescent;
			} else {
				fm.ascent = (int) (pFm.ascent + 0.5f);
				fm.top = (int) (pFm.top + 0.5f);
				fm.bottom = (int) (pFm.bottom + 0.5f);
				fm.descent = (int) (pFm.descent + 0.5f);
			}
		}
		// The width is bounds.right, so a nonzero left bound adds to it.
		return rect.right;
	}

	public Object getTag() {
		return tag;
	}

	public CenteredImageSpan setBounds(int left, int top, int right, int bottom) {
		d.setBounds(left, top, right, bottom);
		return this;
	}

	public CenteredImageSpan setTag(Object tag) {
		this.tag = tag;
		return this;
	}
}
