package app.util.log;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Sets a span over a range that is kept inside the text.
 */
public class SpanUtils {

    public static void setSpan(Spannable text, Object span, int start, int end) {
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        text.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
