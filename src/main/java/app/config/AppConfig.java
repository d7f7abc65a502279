/*
 * Holds application-wide constants and URL values, each produced by StringDecoder.decrypt when the
 * class initialises. baseUrl copies baseHost once at class load, so a later assignment to baseHost
 * does not change it. The getters build URLs in layers: getApiUrl appends a decoded path to
 * getBaseUrl, and getUploadUrl appends another decoded path to getApiUrl.
 */
package app.config;

import app.build.StringDecoder;

public class AppConfig {
    public static final String SIGN_KEY = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static final String SIGN_SALT = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static final String ENCRYPT_KEY = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static final String ENCRYPT_IV = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static final String HOST = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static String baseHost = StringDecoder.decrypt(new byte[]{}, new byte[]{});

    public static String apiPath = StringDecoder.decrypt(new byte[]{}, new byte[]{});
    public static String appSuffix = StringDecoder.decrypt(new byte[]{}, new byte[]{});

    /**
     * Static fields initialise in textual order, so this line must stay below baseHost; placed
     * above it, baseUrl would copy null.
     */
    public static String baseUrl = AppConfig.baseHost;

    public static final String
    getBaseUrl() {
        return baseUrl;
    }

    public static final String
    getApiUrl() {
        // Reads baseUrl on each call, so assigning baseUrl at runtime changes both this URL and
        // the upload URL built from it.
        return getBaseUrl() + StringDecoder.decrypt(new byte[]{}, new byte[]{});
    }

    public static final String
    getUploadUrl() {
        return getApiUrl() + StringDecoder.decrypt(new byte[]{}, new byte[]{});
    }
}
