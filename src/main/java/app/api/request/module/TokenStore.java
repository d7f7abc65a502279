/*
 * Fetches UploadInfo for a module path. It also offers static helpers that save and load a token
 * in private SharedPreferences, using decoded file and key names.
 */
package app.api.request.module;

import android.content.Context;
import android.content.SharedPreferences;

import app.build.StringDecoder;
import app.api.core.ApiRequest;
import app.upload.model.UploadInfo;

public class TokenStore extends ApiRequest<UploadInfo> {
    private static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String tokenKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * commit writes synchronously, blocking the calling thread until the value is stored; its
     * boolean result is ignored.
     */
    public static final void saveToken(final Context context, final String token) {
        final SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferences.edit().putString(tokenKey, token).commit();
    }

    /**
     * Returns an empty string, not null, when no token has been saved yet.
     */
    public static final String loadToken(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getString(tokenKey, "");
    }


    public void setModulePath(String modulePath) {
        requestParams.modulePath = modulePath;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
