/*
 * Turns epoch timestamps into display strings, using patterns from StringDecoder and the default
 * locale and time zone. The four Long methods treat values below 10,000,000,000 as seconds and
 * multiply them by 1000. formatSmart instead takes milliseconds as they are and picks one of two
 * patterns depending on whether the time falls after January 1 of the current year.
 */
package app.util;

import app.build.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    /**
     * Threshold example: 1,700,000,000 is taken as seconds and becomes 1,700,000,000,000 ms, while
     * 10,000,000,000 or more stays as ms (only about 115 days after the epoch). A null Long throws
     * when it is unboxed.
     */
    public static String formatDateTime(Long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
        // must not be shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(new Date(time));
    }

    public static String formatDateOnly(Long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(new Date(time));
    }


    // 智能格式化：根据时间是否在今年之内选用不同的格式
    public static String formatSmart(long time) {
        SimpleDateFormat df = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Stays empty if anything below throws, since the catch block ignores the exception.
        String dateTimeNow = "";
        try {
            // 指定时间
            Date dateTimePoint = new Date(time);
            // 今年的 1月1日 00:00:00
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Date nowYear = cal.getTime();

            // after() is strict, so a time exactly at the cutoff uses the second pattern, while
            // any future time uses the first.
            SimpleDateFormat sdf = dateTimePoint.after(nowYear) ? new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})) :
                    new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));

            dateTimeNow = sdf.format(dateTimePoint);
        } catch (Exception e) {
        }
        return dateTimeNow;
    }

    /**
     * Uses the same seconds-or-milliseconds rule as formatDateTime, with a different pattern.
     */
    public static String formatClock(Long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(new Date(time));
    }

    /**
     * Uses the same seconds-or-milliseconds rule as formatDateTime, with a different pattern.
     */
    public static String formatDateStamp(Long time) {
        if (time < 10000000000L) {
            time *= 1000;
        }
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return formatter.format(new Date(time));
    }


}
