/*
 * Carries one download's metadata (title, status, version, URL, checksum, signature, size, package
 * and target file) and moves it between components as a Parcelable. A free-form JSON string holds
 * extra values; getExtraJson supplies a default when it is empty, and setDownloadForm and
 * matchesFormType read and update one key in it. formatSize turns a byte count into a display
 * string.
 */
package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

import app.build.StringDecoder;

import org.json.JSONObject;

/**
 * 下载的bean model
 *
 */
public class VSDownloadFileBean implements Parcelable {
    public String title = "";
    public int status;
    /**
     * 版本
     */
    public String version;
    /**
     * 地址
     */
    public String url;
    /**
     * md5
     */
    public String md5;

    public String sign;

    /**
     * 总大小
     */
    public long totalSize;
    /**
     * Must be set before writeToParcel or getFileLength is called, as both dereference it.
     */
    public File file;


    public String packageName;
    public String appName;

    /**
     * Floats, so the divisions in formatSize keep their fraction.
     */
    public static final float BYTES_PER_KB = 1024;
    public static final float BYTES_PER_MB = 1024 * BYTES_PER_KB;
    public static final float BYTES_PER_GB = 1024 * BYTES_PER_MB;

    // 扩展字段
    public String extraJson;
    public static final String FORM_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String JSON_KEY_FORM = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Example: 500 returns "500"; 2048 formats 2.0 with the KB pattern; 3145728 formats 3.0 with
     * the MB pattern. Sizes of a gigabyte or more still use the MB branch, so 2147483648 formats
     * 2048.0.
     */
    public static String formatSize(long size) {
        float l = size;
        if (l < BYTES_PER_KB) {
            return String.valueOf(size);
        }

        if (l < BYTES_PER_MB) {
            // KB
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (l / BYTES_PER_KB));
        }

        // MB
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (l / BYTES_PER_MB));
    }

    /**
     * 检查扩展字段中的值是否与 FORM_VALUE 相同
     */
    public boolean matchesFormType() {
        try {
            // A malformed extra string makes the constructor throw, and the method then returns
            // false.
            JSONObject root = new JSONObject(getExtraJson());
            return (FORM_VALUE.equals(root.optString(StringDecoder.decode(new byte[]{}, new byte[]{}))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取文件大小
     */
    public long getFileLength() {
        // File.length returns 0 when the file does not exist.
        return file.length();
    }

    /**
     * 设置下载来源
     */
    public void setDownloadForm(String form) {
        // Null or empty values are ignored; extraJson is replaced only after parsing and putting
        // both succeed.
        if (!TextUtils.isEmpty(form)) {
            try {
                JSONObject root = new JSONObject(getExtraJson());
                root.put(StringDecoder.decode(new byte[]{}, new byte[]{}), form);
                extraJson = root.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取扩展字段
     */
    public String getExtraJson() {
        // TextUtils.isEmpty treats both null and the empty string as missing, so either case gets
        // the default.
        if (TextUtils.isEmpty(extraJson)) {
            extraJson = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return extraJson;
    }

    // for parcelable interface
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; adding a field
        // means changing both.
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeString(version);
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(sign);
        dest.writeLong(totalSize);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(file.getAbsolutePath());
        dest.writeString(extraJson);

    }

    public static final Parcelable.Creator<VSDownloadFileBean> CREATOR = new Parcelable.Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };

    public VSDownloadFileBean(Parcel in) {
        title = in.readString();
        status = in.readInt();
        version = in.readString();
        url = in.readString();
        md5 = in.readString();
        sign = in.readString();
        totalSize = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        // The path is read back as written; the bean always comes back with a non-null File.
        file = new File(in.readString());
        extraJson = in.readString();
    }

    /**
     * Used when fields are filled in by hand rather than read from a Parcel.
     */
    public VSDownloadFileBean() {
    }

}
