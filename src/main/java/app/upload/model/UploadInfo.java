/*
 * Upload parameters that fastjson fills from JSON, with getKey deriving a key from url and
 * hasExistedKey reporting whether a key was already supplied.
 */
package app.upload.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.build.StringDecoder;

public class UploadInfo {
    @JSONField(name = "")
    public String url;

    @JSONField(name = "domain")
    public String domain;

    @JSONField(name = "uploadToken")
    public String uploadToken;

    @JSONField(name = "existedKey")
    public String existedKey;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

    /**
     * Returns the part of url after the first occurrence of a decoded marker, the whole url when
     * the marker is absent, and an empty string when url is null or empty.
     */
    public
    String getKey() {
        if (!TextUtils.isEmpty(url)) {
            int i = url.indexOf(StringDecoder.decrypt(new byte[]{}, new byte[]{}));
            if (i != -1) {
                // Adds the marker's length to its index, so the result starts just past the
                // marker.
                return url.substring(i + StringDecoder.decrypt(new byte[]{}, new byte[]{}).length());
            }
            return url;
        }
        return "";
    }

    /**
     * True only for a non-null, non-empty existedKey.
     */
    public boolean
    hasExistedKey() {
        return !TextUtils.isEmpty(existedKey);
    }
}
