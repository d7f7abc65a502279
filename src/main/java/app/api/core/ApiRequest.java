/*
 * Builds and sends a signed JSON POST for one API action. buildSign reads the annotated fields of
 * requestParams into a key-sorted map and into jsonParams, hashes the map into sign, and adds that
 * digest to jsonParams. doLoad then wraps jsonParams under the action name to form jsonBody and
 * fills the URL with the action name and sign. sendRequest posts the body and passes the reply to
 * handleResponse, or reports code -1.
 */
package app.api.core;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

import app.build.StringDecoder;
import app.base.core.network.ResultListener;
import app.config.AppConfig;
import app.config.HttpClient;
import app.config.ToolSearchRequest;
import app.util.HashUtils;
import app.util.NetworkUtil;

import org.json.JSONObject;

public abstract class ApiRequest<T> extends BaseRequest<T> {

    private static final String EMPTY = "";

    public ToolSearchRequest requestParams = new ToolSearchRequest();

    public JSONObject jsonParams = new JSONObject();

    public String jsonBody;

    @Override
    public void doLoad() {
        loading = false;
        // Must run before jsonBody is built and the URL is formatted, since it fills jsonParams
        // and sets sign, and both are used below.
        buildSign();
        CallbackAdapter.dispatchStartOnMain(listener);
        if (isBlocked()) return;

        // When this check returns false the request stops with code -2 and nothing is sent.
        if (!NetworkUtil.getInstance().isProxyEnabled()) {
            onError(-2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String urlFormat = getUrl();
        JSONObject object = new JSONObject();
        try {
            object.put(getActionName(), jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonBody = object.toString();

        // urlFormat is used as a String.format pattern that receives the action name first and
        // sign second.
        sendRequest(String.format(urlFormat, getActionName(), sign));
    }

    public String getUrl() {
        return AppConfig.getUploadUrl();
    }

    // Annotated non-static fields go into the signature map; non-final ones also into the JSON body.
    public TreeMap<String, String> collectParams() throws Exception {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // Only fields declared on the runtime class of requestParams are seen, not inherited ones.
        // The TreeMap orders keys ascending, so fields keyed b and a come out as a then b, and a
        // repeated key keeps the last value.
        for (Field field : requestParams.getClass().getDeclaredFields()) {
            if ((field.getModifiers() & Modifier.STATIC) != 0) continue;
            field.setAccessible(true);
            Object valueObj = field.get(requestParams);
            if (valueObj == null || TextUtils.isEmpty(valueObj.toString())) continue;
            JSONField jsonField = field.getAnnotation(JSONField.class);
            if (jsonField == null) continue;
            String key = jsonField.name();
            treeMap.put(key, valueObj.toString());
            if ((field.getModifiers() & Modifier.FINAL) != 0) continue;
            jsonParams.put(key, valueObj);
        }
        return treeMap;
    }

    public void buildSign() {
        try {
            TreeMap<String, String> treeMap = collectParams();
            StringBuilder builder = new StringBuilder();
            for (String key : treeMap.keySet()) {
                builder.append(key);
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                builder.append(treeMap.get(key));
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            // If collecting throws, the exception is only printed and this call is skipped, so
            // sign keeps its previous value.
            appendSignature(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        return HttpClient.getInstance().responseType(type);
    }

    public void appendSignature(StringBuilder input) throws Exception {
        input.append(getActionName());
        input.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        input.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The digest is stored in sign and also added to jsonParams, so it travels in both the URL
        // and the body.
        sign = HashUtils.digestOfString(input.toString());
        jsonParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sign);
    }

    public void sendRequest(String realUrl) {
        HttpClient.getInstance().postFormAsync(realUrl, jsonBody, new ResultListener() {
            @Override
            public void onError(int statusCode, String responseBody) {
                // The status code and response body are dropped, so callers only see -1 and a
                // decoded message.
                ApiRequest.this.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onSuccess(String responseBody) {
                ApiRequest.this.handleResponse(responseBody);
            }
        });
    }

}
