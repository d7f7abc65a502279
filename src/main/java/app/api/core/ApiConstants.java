package app.api.core;

import app.build.StringDecoder;

/** Constants used by the API layer. */
public class ApiConstants {

    /** String keys used by the API layer. */
    public static final class ApiKeys {
        public static final String sessionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String channelKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String deviceKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /** Result codes carried by {@code ApiResponse.code}. */
    public static final class ResultCodes {
        public static final int successAlt = 999;
        public static final int ok = 0;
        public static final int loginRequired = 1010;
        /** Set locally when a response cannot be parsed. */
        public static final int parseError = -2;
        public static final int failed = -1;
    }
}
