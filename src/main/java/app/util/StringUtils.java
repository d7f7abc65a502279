/*
 * String helpers used across the app: pattern checks against decoded regexes, tokenizing and
 * joining, whitespace scanning, trimming and cutting text, and masking or checking an 18-character
 * ID number. Several methods compare input against a decoded string and handle it the same way as
 * null or empty input. Except where a check is shown, most methods assume non-null input.
 */
package app.util;

import android.text.TextUtils;

import app.build.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static final String presetValue = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String altPresetValue = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * matches() requires the whole string to fit the pattern, unlike containsMatch, which uses
     * find() to accept a match anywhere. The pattern is compiled anew on each call.
     */
    public static boolean matchesPattern(String value) {
        return Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{})).matcher(value).matches();
    }

    public static boolean containsMatch(String value) {
        Pattern p = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Matcher m = p.matcher(value);

        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps only ASCII '0' to '9', so "a1-b23" gives "123".
     */
    public static String extractDigits(String value) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Null, empty and strings no longer than length come back unchanged. Longer ones are cut to
     * length characters and get a decoded suffix appended.
     */
    public static String truncate(String s, int length) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        if (s.length() > length) {
            s = s.substring(0, length);
            return s + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        return s;
    }

    /**
     * Only start below 0 and end past the length are clamped. start must still not exceed end or
     * the length, or substring throws.
     */
    public static String substringSafe(String src, int start, int end) {
        int len = src.length();
        if (start < 0) {
            start = 0;
        }
        if (end > len) {
            end = len;
        }
        return src.substring(start, end);
    }



    /**
     * Every character of separator counts as a delimiter. "a,,b" with "," gives [a, b], or [a, ,
     * b] when returnEmptyTokens is true.
     */
    public static List<String> splitTokens(String body, String separator, boolean returnEmptyTokens) {
        List<String> tokens = new ArrayList<String>();

        for (int start = 0; start < body.length();) {
            int end = start;
            while (end < body.length() && separator.indexOf(body.charAt(end)) == -1) {
                end++;
            }

            if (returnEmptyTokens || end > start) {
                tokens.add(body.substring(start, end));
            }

            // Skipping the delimiter here means a trailing delimiter adds no final empty token:
            // "a," yields only [a].
            start = end + 1;
        }

        return tokens;
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * Returns the first index at or after index that is not a space, tab, newline or carriage
     * return, or the length if there is none.
     */
    public static int skipWhitespace(String value, int index) {
        for (; index < value.length(); ++index) {
            if (!isWhitespace(value.charAt(index))) {
                break;
            }
        }
        return index;
    }

    /**
     * Null, empty and the decoded marker string all count as empty here; normalizeEmpty and
     * orDefault apply the same three cases.
     */
    public static boolean isEmptyOrSpecial(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        if (s.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        return false;
    }

    public static String normalizeEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return "";
        }
        return s;
    }

    public static String orDefault(String s, String defStr) {
        if (TextUtils.isEmpty(s)) {
            return defStr;
        }
        if (s.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return defStr;
        }
        return s;
    }

	/**
	 * Only the first 17 characters are checked against the pattern; the 18th is accepted as is.
	 */
	public static boolean isValidIdCard(String idCardNo) {
        if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() == 18) {
            String front17 = idCardNo.substring(0, 17);
            if (!matchesPattern(front17)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Splits only at a space after trimming, so "ab\tcd" comes back whole.
     */
    public static String firstWord(String text) {
        text = text.trim();
        int firstSpace = text.indexOf(' ');
        if (firstSpace == -1) {
            return text;
        } else {
            return text.substring(0, firstSpace);
        }
    }

    public static int firstNonWhitespaceIndex(String text) {
        return skipWhitespace(text, 0);
    }

    /**
     * Drops every carriage return and then trims, so "x\r\n" becomes "x".
     */
    public static String removeCarriageReturns(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\r') {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * endchars is a set of stop characters: "key=val;x" with "=;" gives "key". With no stop
     * character present, the whole string is returned.
     */
    public static String substringBeforeAny(String strSrc, String endchars) {
        for (int i = 0; i < strSrc.length(); i++) {
            if (endchars.indexOf(strSrc.charAt(i)) != -1) {
                return strSrc.substring(0, i);
            }
        }
        return strSrc;
    }


    /**
     * Unlike splitTokens, separator is matched as a whole string. "a::b" split on ":" gives [a,
     * b], or [a, , b] with enableNull.
     */
    public static List<String> splitString(String data, String separator, boolean enableNull) {
        List<String> list = new ArrayList<String>();

        for (int start = 0; start < data.length();) {
            int end = data.indexOf(separator, start);

            if (end == -1) {
                list.add(data.substring(start));
                break;
            } else {
                // end <= start means a separator begins right at start, so the piece is empty and
                // is dropped unless enableNull is set.
                if (!enableNull && end <= start) {} else {
                    list.add(data.substring(start, end));
                }
            }

            start = end + separator.length();
        }

        return list;
    }


    /**
     * A null list gives "" with enableNull and null otherwise. sep goes only between elements, and
     * StringBuilder appends null elements as "null".
     */
    public static String join(List<String> list, char sep, boolean enableNull) {
        if (list == null && enableNull) {
            return "";
        } else if (list == null && !enableNull) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
        	builder.append(list.get(i));
            if (i < list.size() - 1) {
            	builder.append(sep);
            }
        }

        return builder.toString();
    }

    /**
     * Removes one of two decoded prefixes by dropping 7 or 8 leading characters, then keeps
     * everything from the first '/' (code 47). With no slash, the remainder is returned whole.
     */
    public static String savecolon(String url) {
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(7);
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = url.substring(8);
        }

        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == 47) {
                url = url.substring(i);
                break;
            }
        }

        return url;
    }


    /**
     * Each search resumes after the previous match, so matches never overlap: "aaaa" with needle
     * "aa" counts 2.
     */
    public static int countOccurrences(String haystack, String needle) {
        if (needle == null || needle.length() == 0) {
            return 0;
        }
        int c = 0;
        for (int index = haystack.indexOf(needle); index != -1; index = haystack.indexOf(needle)) {
            c++;
            haystack = haystack.substring(index + needle.length());
        }
        return c;
    }

	/**
	 * Keeps the first 6 and last 3 characters and puts the decoded mask in between. Input of any
	 * length other than 18 is returned unchanged.
	 */
	public static String maskIdCard(String idCardNo) {
		if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() == 18) {
			String prefix = idCardNo.substring(0, 6);
			String suffix = idCardNo.substring(15);
			String maskStr = StringDecoder.decode(new byte[] {}, new byte[] {});
			idCardNo = prefix + maskStr + suffix;
		}
		return idCardNo;
	}

    /**
     * Null or empty input gives "". Only the first character changes, and characters with no
     * uppercase form pass through as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The call is on the decoded constant, so a null s is returned as null rather than throwing.
     */
    public static String emptyIfSpecial(String s) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(s) ? "" : s;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar" and ".hidden" gives "". A dot in a
     * directory name is cut the same way.
     */
    public static String removeDotExtension(String fileName) {
        int pos = fileName.lastIndexOf('.');
        if (pos < 0) {
            return fileName;
        } else {
            return fileName.substring(0, pos);
        }
    }

}
