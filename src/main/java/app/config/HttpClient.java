/*
 * Sends form POSTs, raw-body POSTs and GETs through OkHttp asynchronous calls and reports each
 * outcome to a ResultListener, either as body text or as an error with code -1. A lazily created
 * singleton owns the main client, whose first interceptor lets a registered HeaderSetter add
 * headers. A plain client without that interceptor serves all GETs and any POST sent with
 * includeHeaders false. postForm wraps the content in a form, postBody builds the request, and
 * enqueue picks the client and wires up the callbacks.
 */
package app.config;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import app.base.core.network.ResultListener;
import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;
import app.api.core.TypeToken;
import app.build.StringDecoder;
import app.util.log.DebugLog;

public class HttpClient {
    /**
     * These timeouts are shared by both clients, so changing one changes both.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 20;
    public static final int READ_TIMEOUT_SECONDS = 20;
    public static final int WRITE_TIMEOUT_SECONDS = 20;
    private static final MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
    /**
     * Static but assigned in the constructor, so it exists once getInstance has run.
     */
    private static OkHttpClient client;
    private static final String contentKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String TAG = HttpClient.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance hands out a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile HttpClient instance;
    /**
     * Built lazily under the instance lock by whichever of newPlainCall or buildCall runs first,
     * then shared by both; it has no header interceptor and no logging.
     */
    private static OkHttpClient plainClient;
    /**
     * The interceptor reads this as each request runs, so a setter installed later applies to
     * later calls; null adds no headers.
     */
    private HeaderSetter headerSetter;

    private HttpClient() {
        client = buildClient();
    }

    public interface HeaderSetter {
        void setHeaders(Request.Builder builder);
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static void warmUp() {
    }

    private OkHttpClient buildClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Let the registered setter add its headers to every request
                    Request.Builder builder = chain.request().newBuilder();
                    if (headerSetter != null) {
                        headerSetter.setHeaders(builder);
                    }
                    // The logging interceptor, added after this one, sees the request with the
                    // added headers.
                    return chain.proceed(builder.build());
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public void setHeaderSetter(HeaderSetter headerSetter) {
        this.headerSetter = headerSetter;
    }

    /**
     * The content goes out as the value of one form field keyed by contentKey, URL-encoded by
     * FormBody; url and content are logged first.
     */
    public void postForm(String url, String content, boolean includeHeaders, final ResultListener listener) {
        DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        DebugLog.print(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), content);
        RequestBody body = new FormBody.Builder()
                .add(contentKey, content)
                .build();
        postBody(url, body, includeHeaders, listener);
    }

    public void postFormAsync(String url, String content, ResultListener listener) {
        postForm(url, content, true, listener);
    }

    public void postBody(String url, RequestBody body, boolean includeHeaders, ResultListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        enqueue(request, includeHeaders, listener);
    }

    private void enqueue(Request request, boolean includeHeaders, final ResultListener listener) {
        // true picks the main client and false the plain one; both callbacks run on an OkHttp
        // worker thread, so a listener that touches the UI must switch threads itself.
        Call call = includeHeaders ? client.newCall(request) : newPlainCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts reach the listener as code -1 with a fixed message;
                // the IOException itself is not passed on.
                if (listener != null) {
                    listener.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (listener != null) {
                        // The body is decoded with the platform default charset, and there is no
                        // status check, so any HTTP response, 404 or 500 included, goes to
                        // onSuccess.
                        String content = new String(response.body().bytes());
                        listener.onSuccess(content);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });
    }

    public Type responseType(Type type) {
        // A plain Class fails this cast with ClassCastException; for Foo<User> the array is
        // [User], which is passed to TypeToken with ApiResponse.class.
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        return new TypeToken(ApiResponse.class, actualTypeArguments) {
        };
    }

    public Type responseWrapperType(Type type) {
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        // Nests an ApiResult token over the same arguments inside the ApiResponse token, so
        // Foo<User> gives ApiResponse over ApiResult over User.
        return new TypeToken(ApiResponse.class, new TypeToken(ApiResult.class, actualTypeArguments) {
        }) {
        };
    }

    public Type responseListType(Type type) {
        Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        // Same nesting with List in place of ApiResult, so Foo<User> gives ApiResponse over List
        // over User.
        return new TypeToken(ApiResponse.class, new TypeToken(List.class, actualTypeArguments) {
        }) {
        };
    }

    /**
     * Instance-synchronized like buildCall, so on the singleton the two share one lock and
     * concurrent first calls build a single plain client.
     */
    public synchronized Call newPlainCall(Request request) {
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return plainClient.newCall(request);
    }

    private synchronized Call buildCall(String url) {
        if (plainClient == null) {
            plainClient = new OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        // Request.Builder defaults to GET, and this request goes to the plain client, so
        // HeaderSetter headers never reach GETs.
        Request request = new Request.Builder().url(url).build();
        return plainClient.newCall(request);
    }

    public void get(String url, final ResultListener listener) {
        getString(url, Charset.defaultCharset().name(), listener);
    }

    public void getString(String url, final String charsetName, final ResultListener listener) {
        buildCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An unknown charsetName throws here and becomes onError -1; unlike in
                    // enqueue, the body is decoded even when listener is null.
                    String content = new String(response.body().bytes(), charsetName);
                    if (listener != null) {
                        listener.onSuccess(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });
    }
}
