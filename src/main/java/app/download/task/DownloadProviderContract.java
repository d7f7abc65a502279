/*
 * Gathers the download provider's content URI together with its selection, sort order, column
 * names and table-creation SQL, each produced once by StringDecoder.decode when the class loads.
 * DownloadFileStore uses CONTENT_URI for every query, insert and delete.
 */
package app.download.task;

import android.net.Uri;

import app.build.StringDecoder;

/**
 * Content URI and encoded string constants for the download records provider.
 */
public class DownloadProviderContract {

    public static final String SELECTION_PACKAGE_EQ = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String SELECTION_FORMAT = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String SORT_ORDER = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_TITLE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_TOTAL_SIZE = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_STATUS = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_URL = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_SIGN = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_MD5 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_PACKAGE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String COLUMN_EXTRA_JSON = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Declared without an initializer, so the static block below assigns it exactly once during
     * class initialization.
     */
    public static final Uri CONTENT_URI;

    static {
        // Decoded scheme, authority and path parts are assembled with Uri.Builder, so the URI's
        // parts are never parsed from a single string.
        CONTENT_URI = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, new byte[]{})).authority(StringDecoder.decode(new byte[]{}, new byte[]{})).path(StringDecoder.decode(new byte[]{}, new byte[]{})).build();
    }

    /**
     * The decoded format string is filled with thirteen decoded arguments in the order listed. It
     * must have a matching placeholder for each argument, or String.format will fail while the
     * class initializes.
     */
    public static final String CREATE_TABLE_SQL = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.decode(new byte[]{}, new byte[]{}));
}
