/*
 * Builds a JSON record of app and device details and attaches it to outgoing HTTP requests. The
 * record includes version, ABI, package, model, OS, manufacturer, product, language, phone type,
 * screen size and device name. Each attach method targets a different carrier: an OkHttp
 * Request.Builder, a HashMap, or an HttpURLConnection. Each one encrypts the JSON with
 * AesCipherUtils.encryptDefault and sets it under a decoded header name, together with a second
 * fixed header. If encryption throws, the plain JSON goes under a decoded name instead.
 */
package app.api.core;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import app.build.StringDecoder;
import app.util.AesCipherUtils;
import app.util.DeviceInfo;

import org.json.JSONObject;

/** Builds the device-info header values attached to outgoing requests. */
public class RequestHeaders {
    /**
     * Request.Builder.addHeader appends rather than replaces, so calling this twice on one builder
     * adds the header entries twice.
     */
    public static void addHeaders(Context context, Request.Builder requestDetail){
        String result = buildDeviceInfo(context);
        try {
            String encryptResult = AesCipherUtils.encryptDefault(result);
            requestDetail.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), encryptResult);
            requestDetail.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            requestDetail.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
            e.printStackTrace();
        }
    }


    /**
     * HashMap.put replaces existing values, so a repeated call overwrites the earlier entries
     * instead of adding new ones.
     */
    public static void putHeaders(Context context, HashMap<String, String> headers) {
        String result = buildDeviceInfo(context);
        try {
            String encryptResult = AesCipherUtils.encryptDefault(result);
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), encryptResult);
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
            e.printStackTrace();
        }
    }

    /**
     * String fields pass through DeviceInfo.urlEncode, while versionCode, phone type and a
     * constant true go in as they are. If any put throws, the remaining fields are skipped and the
     * JSON built so far is still returned.
     */
    public static String buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.versionName));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.cpuAbi));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(context.getPackageName()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.model));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.versionCode);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.osVersion));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(Build.MANUFACTURER));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(Build.PRODUCT));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(Locale.getDefault().getLanguage()));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),true);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.getPhoneType());
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.screenSize));
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}),deviceInfo.urlEncode(deviceInfo.getDeviceName()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Must run before the connection connects, because HttpURLConnection.setRequestProperty throws
     * IllegalStateException once it is connected. setRequestProperty also replaces any value
     * already set for that key.
     */
    public static void setHeaders(Context context,HttpURLConnection urlConnection) {
        String result = buildDeviceInfo(context);
        try {
            String encryptResult = AesCipherUtils.encryptDefault(result);
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), encryptResult);
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), result);
            e.printStackTrace();
        }
    }
}
