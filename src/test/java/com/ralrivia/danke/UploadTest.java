package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.api.core.CallbackAdapter;
import app.api.request.module.TokenStore;
import app.framework.core.network.response.base.ApiResponse;
import app.storage.MultiUploader;
import app.storage.UploadListener;
import app.upload.model.UploadInfo;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestSupport {

    @Test
    public void pathsThatAreLinksSkipTheUploadAndCountAsDone() {
        List<String> events = new ArrayList<>();
        MultiUploader<String> uploader = new MultiUploader<>();
        uploader.setContext(app);
        uploader.setFilePaths(List.of("https://files.example.com/a.png", "https://files.example.com/b.png"));
        uploader.setListener(new UploadListener<String>() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onProgress(long total, long done) { events.add("progress"); }
            @Override public void onFileProgress(int done, int count) { events.add(done + "/" + count); }
            @Override public void onAllComplete() { events.add("complete"); }
            @Override public void onSuccess(String result) { events.add("success"); }
            @Override public void onError(String message) { events.add("error"); }
        });
        uploader.start2();
        assertEquals(List.of("complete"), events);
        assertEquals(List.of("https://files.example.com/a.png", "https://files.example.com/b.png"), uploader.getResultPaths());
        assertTrue("no token is asked for", backend.requests.isEmpty());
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
        assertEquals("avatars", backend.requests.get(0).getString("modulePath"));
        assertEquals("token-for-tests", tokens.get(0).uploadToken);
        assertEquals("uploads/", tokens.get(0).keyPrefix);
        assertEquals("https://files.example.com/", tokens.get(0).domain);
    }
}
