/*
 * Text inserted at either edge of the range does not take on the span.
 */
package app.util.log;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Sets a span over the given range of a text.
 */
public class SpanUtils {

    public static void setSpan(Spannable text, Object span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
