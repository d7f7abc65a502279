/*
 * Tests the gift screens, which are hosted through GiftListTest's helpers. It covers copying a
 * code from a list row under a copy limit, opening a detail page, the detail screen's header,
 * pictures and copy button, the picture pager, and the web page. The copy tests first call
 * allowCopies to store an app item with a maximum count. They then check DownloadStore's use count
 * and the system clipboard.
 */
package com.ralrivia.danke;

import static com.ralrivia.danke.GiftListTest.findText;
import static com.ralrivia.danke.GiftListTest.host;
import static com.ralrivia.danke.GiftListTest.hostList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.client.main.dialog.UpdateDialog;
import app.client.main.model.game.ItemBean;
import app.download.store.DownloadStore;
import app.gift.model.GiftDetailItem;
import app.gift.ui.GiftDetailFragment;
import app.gift.ui.GiftListFragment;
import app.gift.ui.PicturePagerFragment;
import app.web.ui.WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest extends AppTestSupport {

    /**
     * Gives the store an app item allowing this many copies. The item and the use count are kept
     * under one hidden key, so the item's JSON is cleared again for the count to read as a number.
     */
    private void allowCopies(int maxCount) {
        ItemBean item = new ItemBean();
        item.maxCount = maxCount;
        item.message = "Search for more codes?";
        DownloadStore.getInstance().saveTask(item);
        app.getPreferences().edit().clear().commit();
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Every screen here takes its single Serializable argument under the same key.
     */
    private static Bundle arguments(java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("", value);
        return bundle;
    }

    @Test
    public void rowCopiesTheCodeAndCountsAUseUntilTheLimitThenShowsTheDialog() throws Exception {
        standInHiddenNetworkValues();
        allowCopies(1);
        GiftListFragment fragment = hostList();
        waitUntil(() -> fragment.getBeanList().size() == 10);
        // Row 0 is the pack whose code is COINS500.
        View copy = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_gift_item_copy);
        assertEquals(app.getString(R.string.text_copy_code), ((android.widget.TextView) copy).getText().toString());
        copy.performClick();
        assertEquals("COINS500", clipboardText());
        assertEquals(1, DownloadStore.getInstance().getCount());

        // With maxCount 1, the second copy is refused: the count stays at 1 and an UpdateDialog is
        // shown instead.
        copy.performClick();
        assertEquals(1, DownloadStore.getInstance().getCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowOfADefaultPackOpensItsDetailPage() throws Exception {
        standInHiddenNetworkValues();
        GiftListFragment fragment = hostList();
        waitUntil(() -> fragment.getBeanList().size() == 10);
        // Tapping the row itself, rather than its copy button, starts BaseActivity for the detail.
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void detailPresenterFillsTheHeaderAndThePictureList() throws Exception {
        standInHiddenNetworkValues();
        GiftDetailFragment fragment = host(new GiftDetailFragment(), arguments("103"));
        // Pack 103 answers with two entries in the detail fragment's bean list.
        waitUntil(() -> fragment.getBeanList().size() == 2);
        View root = fragment.getView();
        assertNotNull(findText(root, "Festival skin"));
        assertNotNull(findText(root, "Events"));
        // Pack 103 keeps the bottom button hidden, while pack 101 in the next test shows it.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_gift_detail_bottom_btn).getVisibility());
        assertEquals("103", fragment.presenter.getDetail().giftPackId);

        // Tapping the row at position 2 starts BaseActivity.
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void detailCopyButtonCopiesADefaultPacksCode() throws Exception {
        standInHiddenNetworkValues();
        allowCopies(5);
        GiftDetailFragment fragment = host(new GiftDetailFragment(), arguments("101"));
        View button = fragment.getView().findViewById(R.id.fragment_gift_detail_bottom_btn);
        // The button only turns visible once pack 101's detail has loaded, so the test waits for
        // that before tapping.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        // With a limit of 5, the first copy goes through and counts one use.
        button.performClick();
        assertEquals("COINS500", clipboardText());
        assertEquals(1, DownloadStore.getInstance().getCount());
    }

    @Test
    public void picturePagerPagesThePicturesAndATapClosesIt() {
        ArrayList<GiftDetailItem> pictures = new ArrayList<>();
        // Three picture items with relative paths. The pager makes no backend call, so this test
        // does no network setup.
        for (int i = 0; i < 3; i++) {
            GiftDetailItem item = new GiftDetailItem();
            item.url = "pictures/" + i + ".png";
            pictures.add(item);
        }
        PicturePagerFragment fragment = host(new PicturePagerFragment(), arguments(pictures));
        ViewPager pager = fragment.getView().findViewById(R.id.layout_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Reloading rebuilds the pages: the old ones leave the pager.
        View shown = pager.getChildAt(0);
        // reloadData rebuilds the pages.
        fragment.reloadData();
        idle();
        assertNull(shown.getParent());

        View photo = pager.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make one tap. idleFor lets the
        // double-tap timeout pass, so the tap is confirmed as a single tap, and that tap finishes
        // the activity.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlShowsTheErrorPageAndBackCloses() {
        WebViewFragment fragment = host(new WebViewFragment(), arguments("https://example.com/event"));
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://example.com/event", shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.webView.getSettings().getMixedContentMode());
        // Coming back to the page keeps where the user went in it.
        fragment.webView.loadUrl("https://example.com/event/rules");
        // onResume is called directly; the last loaded URL is still the rules page, so resuming
        // did not load the start URL again.
        fragment.onResume();
        assertEquals("https://example.com/event/rules", shadowOf(fragment.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        // Calls the client's error callback by hand, as a refused connection would.
        client.onReceivedError(fragment.webView, WebViewClient.ERROR_CONNECT, "refused", "https://example.com/event");
        assertNotNull(findText(fragment.getView(), app.getString(R.string.text_load_failed)));

        // A back press while the error page is shown finishes the hosting activity.
        fragment.handleBackPressed();
        assertTrue(fragment.getActivity().isFinishing());
    }
}
