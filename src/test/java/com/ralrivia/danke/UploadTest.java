/*
 * Drives MultiUploader through an UploadListener that records each callback as a string in events,
 * so a test can compare the whole sequence at once. onFileProgress is written as done/count, and
 * onError as "error " followed by the message. One test runs start() on paths that are already
 * links. Another calls the private token step directly, and the third checks TokenStore against
 * the backend on its own.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.api.core.CallbackAdapter;
import app.api.request.module.TokenStore;
import app.config.AppConfig;
import app.framework.core.network.response.base.ApiResponse;
import app.storage.MultiUploader;
import app.storage.UploadListener;
import app.upload.model.UploadInfo;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestSupport {

    private final List<String> events = new ArrayList<>();

    /**
     * Every uploader built here writes into the test's one events list. Its context, paths and
     * listener are set before start() is called.
     */
    private MultiUploader<String> uploader(List<String> paths) {
        MultiUploader<String> uploader = new MultiUploader<>();
        uploader.setContext(app);
        uploader.setFilePaths(paths);
        uploader.setListener(new UploadListener<String>() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(long total, long done) { events.add("progress"); }
            @Override public void onFileProgress(int done, int count) { events.add(done + "/" + count); }
            @Override public void onAllComplete() { events.add("complete"); }
            @Override public void onSuccess(String result) { events.add("success"); }
            @Override public void onError(String message) { events.add("error " + message); }
        });
        return uploader;
    }

    @Test
    public void pathsThatAreLinksSkipTheUploadAndCountAsDone() {
        MultiUploader<String> uploader = uploader(List.of("https://files.example.com/a.png", "https://files.example.com/b.png"));
        // Both paths count as done without being uploaded, so no start, progress or success event
        // comes before complete.
        uploader.start();
        assertEquals(List.of("complete"), events);
        assertEquals(List.of("https://files.example.com/a.png", "https://files.example.com/b.png"), uploader.getResultPaths());
        assertTrue("no token is asked for", backend.requests.isEmpty());
    }

    /**
     * Every path reads as a link while the link prefixes are hidden strings, so start never asks
     * for a token; the token step is called directly here.
     */
    @Test
    public void failedTokenRequestIsReportedToTheListener() throws Exception {
        standInHiddenNetworkValues();
        // Nothing listens on port 1 of loopback, so the token request fails and reaches onError.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        MultiUploader<String> uploader = uploader(List.of("/data/a.png"));
        // fetchUploadToken is private and takes no arguments, so it is looked up by name and made
        // accessible before it is invoked.
        Method fetch = MultiUploader.class.getDeclaredMethod("fetchUploadToken");
        fetch.setAccessible(true);
        fetch.invoke(uploader);
        waitUntil(() -> !events.isEmpty());
        // Exactly one event arrives, the error; no start event comes before it.
        assertEquals(List.of("error "), events);
    }

    @Test
    public void tokenRequestCarriesTheModulePathAndItsAnswerHoldsTheToken() throws Exception {
        standInHiddenNetworkValues();
        List<UploadInfo> tokens = new ArrayList<>();
        TokenStore store = new TokenStore();
        store.setModulePath("avatars");
        store.setCallback(new CallbackAdapter<UploadInfo>() {
            @Override
            public void onSuccess(ApiResponse<UploadInfo> response) {
                tokens.add(response.data);
            }
        });
        store.load();
        waitUntil(() -> !tokens.isEmpty());
        // BackendStub answers any request that carries modulePath with its upload entry, so the
        // token fields checked below come from that entry of its data file.
        assertEquals("avatars", backend.requests.get(0).getString("modulePath"));
        assertEquals("token-for-tests", tokens.get(0).uploadToken);
        assertEquals("uploads/", tokens.get(0).keyPrefix);
        assertEquals("https://files.example.com/", tokens.get(0).domain);
    }
}
