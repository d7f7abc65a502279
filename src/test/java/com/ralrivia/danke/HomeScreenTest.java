/*
 * Starts the app's InitActivity under Robolectric and checks what its home screen shows and how it
 * answers taps and back presses. Each test gets its activity from startApp(). Where a view depends
 * on a network answer, the test first calls standInHiddenNetworkValues() and then polls with
 * waitUntil until the view shows the loaded value, because the answer arrives after startApp()
 * returns. The back-press and debug tests need no loaded data, so they skip that call.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import app.client.main.model.game.ItemBean;
import app.download.store.DownloadStore;
import app.gift.ui.GiftPagerFragment;
import app.home.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {

    @Test
    public void homeScreenShowsTheAppItemAndTheGiftTabs() throws Exception {
        standInHiddenNetworkValues();
        InitActivity activity = startApp().get();
        // The home screen is the activity's current fragment, read through getFragment().
        assertTrue(activity.getFragment() instanceof HomeFragment);
        TextView title = activity.findViewById(R.id.fragment_home_subway_title);
        // contentEquals compares against whatever CharSequence the TextView holds, so a styled
        // text matches as well as a plain String. The title holds this value only once the item
        // answer has been applied.
        waitUntil(() -> "Metro Runner".contentEquals(title.getText()));
        assertEquals("Download the game, then redeem the codes below",
                ((TextView) activity.findViewById(R.id.fragment_home_subway_subtitle)).getText().toString());
        HomeFragment home = (HomeFragment) activity.getFragment();
        // The gift pager is looked up in the home fragment's child fragment manager under
        // layout_frame, not in the activity's. Waiting for it keeps the test independent of when
        // it gets attached.
        waitUntil(() -> home.getChildFragmentManager().findFragmentById(R.id.layout_frame) instanceof GiftPagerFragment);
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsFinishes() {
        InitActivity activity = startApp().get();
        // The first press only warns. The activity keeps running and shows the one-more-time
        // toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());
        // A second press straight after falls well inside the one-and-a-half-second window that
        // the test name gives, and it finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheIntervalDoesNotFinish() throws Exception {
        InitActivity activity = startApp().get();
        activity.onBackPressed();
        // Sleeping 1600 ms puts the second press 100 ms past the 1.5 s window, so it does not
        // count as the second press of a pair.
        Thread.sleep(1600);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tenTapsTurnDebugOnAndBackTurnsItOff() {
        InitActivity activity = startApp().get();
        // Nine taps leave debug off, and the assertion after the loop pins the threshold at
        // exactly ten.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.fragment_home_test).performClick();
        }
        assertFalse(app.isDebug());
        activity.findViewById(R.id.fragment_home_test).performClick();
        assertTrue(app.isDebug());
        // With debug on, a back press turns debug off again.
        activity.onBackPressed();
        assertFalse(app.isDebug());
    }

    @Test
    public void copyButtonsPutTheIdsOnTheClipboard() throws Exception {
        standInHiddenNetworkValues();
        InitActivity activity = startApp().get();
        TextView title = activity.findViewById(R.id.fragment_home_subway_title);
        waitUntil(() -> "Metro Runner".contentEquals(title.getText()));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.fragment_home_douyin).performClick();
        // The clipboard and the toast are read only after idle(), once the work that the click
        // posted has had a chance to run.
        idle();
        assertEquals("dy-metro-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Douyin ID dy-metro-2024 copied", ShadowToast.getTextOfLatestToast());
        // The second copy replaces the primary clip, so item 0 now holds the second id.
        activity.findViewById(R.id.fragment_home_kuaishou).performClick();
        idle();
        assertEquals("ks-metro-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Kuaishou ID ks-metro-2024 copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadButtonOpensTheItemsLinkAndNothingBeforeTheItemIsLoaded() {
        InitActivity activity = startApp().get();
        View download = activity.findViewById(R.id.fragment_home_subway_download);
        download.performClick();
        // Before any item has been saved to DownloadStore, the button starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ItemBean item = new ItemBean();
        item.downloadUrl = "https://example.com/metro-runner";
        // Saving an item with a downloadUrl into the DownloadStore singleton enables the button.
        // The next click opens an activity whose data is exactly that URL.
        DownloadStore.getInstance().saveTask(item);
        download.performClick();
        assertEquals(Uri.parse("https://example.com/metro-runner"), shadowOf(app).getNextStartedActivity().getData());
    }
}
