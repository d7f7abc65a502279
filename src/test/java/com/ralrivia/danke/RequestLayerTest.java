/*
 * Exercises the request layer through GiftApi. Each test points the static AppConfig.baseUrl at a
 * MockWebServer, or at a port where nothing listens, loads one gift request and then reads how the
 * answer reached the callbacks. The three lists collect what onSuccess, onError and onFinish
 * receive. requestGift waits until onFinish has been called, so every assertion reads the lists
 * after the request has ended. Because baseUrl is a static field, each test sets it before
 * loading.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.api.core.ApiConstants;
import app.api.core.CallbackAdapter;
import app.api.request.GiftApi;
import app.config.AppConfig;
import app.framework.core.network.response.base.ApiResponse;
import app.gift.model.GiftPack;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends AppTestSupport {
    /**
     * JUnit creates a new test instance for every test method, so these lists start empty in each
     * test.
     */
    private final List<ApiResponse<GiftPack>> successes = new ArrayList<>();
    private final List<ApiResponse<GiftPack>> errors = new ArrayList<>();
    private final List<ApiResponse<GiftPack>> finishes = new ArrayList<>();

    /**
     * load() returns before the answer arrives. Waiting for onFinish makes the call synchronous,
     * so callers can assert on the lists straight away.
     */
    private void requestGift(String id) {
        GiftApi api = new GiftApi();
        api.setGiftId(id);
        api.setCallback(new CallbackAdapter<GiftPack>() {
            @Override
            public void onSuccess(ApiResponse<GiftPack> bean) {
                successes.add(bean);
            }

            @Override
            public void onError(ApiResponse<GiftPack> bean) {
                errors.add(bean);
            }

            @Override
            public void onFinish(ApiResponse<GiftPack> bean) {
                finishes.add(bean);
            }
        });
        api.load();
        waitUntil(() -> !finishes.isEmpty());
    }

    /** Requests a gift from a server that gives this answer. */
    private void requestGiftAnswered(String answer) throws Exception {
        standInHiddenNetworkValues();
        // The server answers only the one queued body. It is closed when the try block ends, which
        // is after requestGift has seen onFinish.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(answer));
            server.start();
            AppConfig.baseUrl = server.url("/").toString();
            requestGift("7");
        }
    }

    @Test
    public void requestIsPostedAndItsAnswerReachesOnSuccessParsed() throws Exception {
        standInHiddenNetworkValues();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(
                    "{\"\":{\"code\":0,\"msg\":\"\",\"data\":{\"id\":\"7\",\"giftPackName\":\"Coins\",\"staticPics\":[{\"url\":\"a.png\"}]}}}"));
            server.start();
            AppConfig.baseUrl = server.url("/").toString();
            requestGift("7");
            // takeRequest returns the request the server recorded, so its body can still be
            // checked after the callbacks have run.
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            String form = request.getBody().readUtf8();
            // The body is a form with one field. Everything after the first '=' is URL-decoded and
            // parsed as JSON to reach the request's parameters.
            JSONObject params = JSON.parseObject(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8")).getJSONObject("");
            assertEquals("7", params.getString("id"));
            assertTrue("the signature has its field", params.containsKey(""));
        }
        assertEquals(1, successes.size());
        // The answer's giftPackName field arrives as packName on the parsed GiftPack, and
        // staticPics arrives as a list of objects carrying url.
        assertEquals("Coins", successes.get(0).data.packName);
        assertEquals("a.png", successes.get(0).data.staticPics.get(0).url);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withoutTheHiddenConnectivityServiceNoRequestIsSent() throws Exception {
        // There is no callback to wait on and no standInHiddenNetworkValues call. The test sleeps
        // 500 ms, runs idle() and then expects that the backend received no request.
        GiftApi api = new GiftApi();
        api.setGiftId("101");
        api.load();
        Thread.sleep(500);
        idle();
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void networkFailureIsReportedAsAnError() throws Exception {
        standInHiddenNetworkValues();
        // The server is started only to get a free port for baseUrl and is shut down before the
        // request. Nothing answers there, and the layer reports ApiConstants.ResultCodes.failed.
        MockWebServer server = new MockWebServer();
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
        server.shutdown();
        requestGift("7");
        assertEquals(ApiConstants.ResultCodes.failed, errors.get(0).code);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void unparsableAnswerIsAParseError() throws Exception {
        // An HTML body cannot be parsed as JSON, and the layer reports this as parseError rather
        // than failed.
        requestGiftAnswered("<html>busy</html>");
        assertEquals(ApiConstants.ResultCodes.parseError, errors.get(0).code);
    }

    @Test
    public void loginRequiredCodeIsAnErrorWithItsMessage() throws Exception {
        // Code 1010 maps to loginRequired. The answer's msg is passed through, and data stays
        // null.
        requestGiftAnswered("{\"\":{\"code\":1010,\"msg\":\"log in\"}}");
        assertEquals(ApiConstants.ResultCodes.loginRequired, errors.get(0).code);
        assertEquals("log in", errors.get(0).msg);
        assertNull(errors.get(0).data);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void alternativeSuccessCodeIsASuccess() throws Exception {
        // Code 999 is treated like 0: data is parsed and onSuccess is called.
        requestGiftAnswered("{\"\":{\"code\":999,\"data\":{\"giftPackName\":\"Keys\"}}}");
        assertEquals("Keys", successes.get(0).data.packName);
    }
}
