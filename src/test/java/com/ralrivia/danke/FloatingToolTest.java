/*
 * Checks the floating tool started from the home screen's tool button. Without the overlay
 * permission, the button asks for it through the settings. With the permission, the tool opens a
 * window whose list shows gift rows, and each row's button copies a code or opens a link or a
 * page, depending on the row's type. stopTool runs after every test, stopping the tool and
 * clearing the ROM type that openHome set, so no state leaks into the next test.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.activity.InitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.client.floating.tool.ToolController;
import app.download.store.DownloadStore;
import app.util.RomDetector;

@RunWith(RobolectricTestRunner.class)
public class FloatingToolTest extends AppTestSupport {

    @After
    public void stopTool() {
        ToolController.getInstance().stop();
        ReflectionHelpers.setStaticField(RomDetector.class, "romType", null);
    }

    /**
     * Opens the home screen with its app item loaded. The ROM markers are hidden strings, so every
     * ROM check reads true; the ROM is set to a stock one, as a device reports it.
     */
    private InitActivity openHome() throws Exception {
        standInHiddenNetworkValues();
        // Setting romType directly fixes the ROM branch the tool takes instead of leaving it to
        // detection.
        ReflectionHelpers.setStaticField(RomDetector.class, "romType", "GOOGLE");
        InitActivity activity = startApp().get();
        View tool = activity.findViewById(R.id.fragment_home_tool);
        // Here, the tool button turning visible is the signal that the home screen has finished
        // loading.
        waitUntil(() -> tool.getVisibility() == View.VISIBLE);
        return activity;
    }

    private RecyclerView toolList() {
        // The tool's window is added through the window manager, so the newest entry the shadow
        // window manager recorded is the tool's window.
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = manager.getViews().get(manager.getViews().size() - 1);
        RecyclerView list = window.findViewById(R.id.floating_tool_list);
        // Ten rows is the first page. The window is then measured and laid out at 720 by 4000
        // pixels so the RecyclerView binds a view holder for every row the tests tap.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Throws a NullPointerException if the position has no bound holder, which is why toolList
        // lays out a tall window first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void withoutOverlayPermissionTheButtonOpensTheSettings() throws Exception {
        InitActivity activity = openHome();
        activity.findViewById(R.id.fragment_home_tool).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1001 with the app's package name as the data is the overlay-permission
        // settings request; the tool must stay stopped while the permission is missing.
        assertEquals(1001, request.requestCode);
        assertEquals(app.getPackageName(), request.intent.getDataString());
        assertFalse(ToolController.getInstance().isRunning());
    }

    @Test
    public void withOverlayPermissionTheToolShowsTheGiftRowsAndASecondTapStopsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        InitActivity activity = openHome();
        TextView button = activity.findViewById(R.id.fragment_home_tool);
        button.performClick();
        assertTrue(ToolController.getInstance().isRunning());
        // The button's text follows the tool's running state, switching between the close and
        // start strings.
        assertEquals(app.getString(R.string.text_close_tool), button.getText().toString());
        RecyclerView list = toolList();
        // Row 0 of the backend data is the daily coins pack.
        assertEquals("Daily coins", ((TextView) row(list, 0, R.id.floating_gift_item_reward)).getText().toString());

        button.performClick();
        assertFalse(ToolController.getInstance().isRunning());
        assertEquals(app.getString(R.string.text_start_tool), button.getText().toString());
    }

    @Test
    public void floatingRowsCopyOrOpenWhatTheirTypeSays() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        InitActivity activity = openHome();
        activity.findViewById(R.id.fragment_home_tool).performClick();
        RecyclerView list = toolList();
        // The stored app item and the use count share one hidden key: clear the item's JSON so
        // that the count reads as a number.
        app.getPreferences().edit().clear().commit();

        // Row 0 is a code row: its button copies the code, counts one use in DownloadStore and
        // leaves the tool running.
        row(list, 0, R.id.floating_gift_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("COINS500", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, DownloadStore.getInstance().getCount());
        assertTrue(ToolController.getInstance().isRunning());

        // Row 4 opens its link with ACTION_VIEW, and opening it stops the tool.
        row(list, 4, R.id.floating_gift_item_copy).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/store", link.getDataString());
        assertFalse(ToolController.getInstance().isRunning());

        // Rows 2 and 3 each open a page in BaseForFloatingActivity.
        row(list, 2, R.id.floating_gift_item_copy).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseForFloatingActivity.class.getName(), detail.getComponent().getClassName());

        row(list, 3, R.id.floating_gift_item_copy).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseForFloatingActivity.class.getName(), page.getComponent().getClassName());
    }
}
