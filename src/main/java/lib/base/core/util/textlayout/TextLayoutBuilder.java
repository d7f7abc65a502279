/*
 * Collects text, paint and layout settings through chainable setters, and build turns them into a
 * Layout. build applies size, color and fake bold to a single TextPaint, then makes a StaticLayout
 * or DynamicLayout. If that layout exceeds maxLines, build cuts the source at the last allowed
 * line and lays it out again as a StaticLayout. With hasEnd, the cut leaves room for the end text
 * or the ellipsis and appends it, optionally colored. The paint and the source field persist
 * between calls, so a later build starts from the values an earlier one left.
 */
package lib.base.core.util.textlayout;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.build.StringDecoder;
import app.util.log.SpanUtils;

public class TextLayoutBuilder {
	/**
	 * Fallback end text used when endSequence is empty.
	 */
	public static final String ellipsis = StringDecoder.decode(new byte[]{}, new byte[]{});
	private float textSize = 0f;
	private int textColor = 0;
	/**
	 * Zero means no color span, so the end text takes the paint color.
	 */
	private int ellipseColor = 0;
	private boolean fakeBold = false;
	private int width = 0;
	private float spacingMult = 1.0f;
	private float spacingAdd = 0.0f;
	/**
	 * Integer.MAX_VALUE means no line limit, so truncation never triggers.
	 */
	private int maxLines = Integer.MAX_VALUE;
	private boolean hasEnd = false;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private TextPaint paint;
	private CharSequence endSequence;
	private CharSequence source;
	private boolean marquee;
	private boolean staticLayout;
	private float shadowRadius;
	private float shadowDx;
	private float shadowDy;
	private int shadowColor;

	public TextLayoutBuilder() {
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		endSequence = null;
		source = null;
		marquee = false;
		staticLayout = false;
	}

	public Layout build() {
		// The field itself is replaced, so later builds also see the empty text.
		if (source == null)
			source = "";
		Layout layout;
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setFakeBoldText(fakeBold);
		if (staticLayout) {
			layout = new StaticLayout(source, paint, width, alignment, spacingMult, spacingAdd, false);
		} else {
			layout = new DynamicLayout(source, paint, width, alignment, spacingMult, spacingAdd, false);
		}
		// Too many lines: cut the source at the last allowed line, optionally followed by the end text
		if (layout.getLineCount() > maxLines) {
			if (hasEnd) {
				int offset;
				if (!TextUtils.isEmpty(endSequence)) {
					offset = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(endSequence, 0, endSequence.length()));
				} else {
					offset = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(ellipsis));
				}
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(source.subSequence(0, offset));
				if (ellipseColor != 0) {
					int start = builder.length();
					builder.append(TextUtils.isEmpty(endSequence) ? ellipsis : endSequence);
					int end = builder.length();
					SpanUtils.setSpan(builder, new ForegroundColorSpan(ellipseColor), start, end);
				} else {
					builder.append(TextUtils.isEmpty(endSequence) ? ellipsis : endSequence);
				}
				// The truncated text replaces source, so calling build again starts from it rather
				// than from the original.
				source = builder;
			} else {
				// With no end text, the cut falls at the right edge of the last allowed line.
				int offset = layout.getOffsetForHorizontal(maxLines - 1, width);
				source = source.subSequence(0, offset);
			}
			// This branch always produces a StaticLayout, whichever type was chosen above.
			layout = new StaticLayout(source, paint, width, alignment, spacingMult, spacingAdd, false);
		}
		// The shadow is applied after layout, and only when some value is positive. Nothing here
		// clears it, so it stays on the reused paint.
		if (shadowDx > 0 || shadowDy > 0 || shadowRadius > 0)
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		return layout;
	}

	public TextLayoutBuilder setSource(CharSequence src) {
		this.source = src;
		return this;
	}

	public TextLayoutBuilder setFakeBold(boolean fakeBold) {
		this.fakeBold = fakeBold;
		return this;
	}

	public TextLayoutBuilder setShadowLayer(float radius, float dx, float dy, int shadowColor) {
		this.shadowRadius = radius;
		this.shadowDx = dx;
		this.shadowDy = dy;
		this.shadowColor = shadowColor;
		return this;
	}

	public TextLayoutBuilder setMarquee(boolean marquee) {
		this.marquee = marquee;
		return this;
	}

	public TextLayoutBuilder setStaticLayout(boolean staticLayout) {
		this.staticLayout = staticLayout;
		return this;
	}

	public TextLayoutBuilder setSpacingMult(float spacingmult) {
		this.spacingMult = spacingmult;
		return this;
	}

	public TextLayoutBuilder setSpacingAdd(float spacingadd) {
		this.spacingAdd = spacingadd;
		return this;
	}

	public TextLayoutBuilder setWidth(int width) {
		this.width = width;
		return this;
	}

	public TextLayoutBuilder setTextSize(float textSize) {
		this.textSize = textSize;
		return this;
	}

	public TextLayoutBuilder setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public TextLayoutBuilder setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		return this;
	}

	public TextLayoutBuilder setHasEnd(boolean hasEnd) {
		this.hasEnd = hasEnd;
		return this;
	}

	public TextLayoutBuilder setEndSequence(CharSequence endSequence) {
		this.endSequence = endSequence;
		return this;
	}

	public TextLayoutBuilder setEllipseColor(int textEllipseColor) {
		this.ellipseColor = textEllipseColor;
		return this;
	}
}
