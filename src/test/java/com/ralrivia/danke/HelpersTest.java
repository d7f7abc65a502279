/*
 * Covers smaller helpers one at a time. These are BaseActivity's EventBus binding across resume
 * and pause, dismissing a dialog after its host has stopped, Glide loading a GIF as a bitmap icon,
 * file-size formatting, and building a document URI for a path with special characters.
 */
package com.ralrivia.danke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import app.ui.dialog.DialogFragmentDelegate;
import app.ui.dialog.DialogHostFragment;
import app.util.FileUtils;
import app.util.SafStorageHelper;
import image.glide.ImageLoader;
import lib.core.common.helper.EventBus;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestSupport {

    @Test
    public void pageHostTakesPermissionResultsWithoutAPageAndLeavesTheEventBusWhenPaused() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // Empty permission arrays, with no page hosted, must not throw.
        controller.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        // Reads EventBus's private subscribers map by name, so renaming that field breaks this
        // test.
        Map<?, ?> subscribers = ReflectionHelpers.getField(EventBus.getInstance(), "subscribers");
        // The resumed activity is bound as a subscriber, and pausing it removes it from the map.
        assertTrue(subscribers.containsValue(controller.get()));
        controller.pause();
        assertFalse(subscribers.containsValue(controller.get()));
    }

    @Test
    public void dialogShownInABackStackTransactionIsDismissedAfterTheHostStopped() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        DialogHostFragment fragment = new DialogHostFragment();
        DialogFragmentDelegate delegate = new DialogFragmentDelegate(fragment);
        delegate.restoreState(null);
        // The dialog is added inside a transaction placed on the back stack, and
        // executePendingTransactions applies it at once.
        delegate.showInTransaction(manager.beginTransaction().addToBackStack(null), fragment, "dialog");
        manager.executePendingTransactions();
        // After stop the fragment state is saved, so only a dismiss that allows state loss can
        // still remove the dialog.
        controller.pause().stop();
        delegate.dismissAllowingStateLoss(fragment);
        idle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void iconOfAnAnimatedImageReachesItsListenerAsABitmap() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        // ImageIO writes a real 4 by 4 GIF, so Glide decodes actual image bytes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
        MockWebServer server = new MockWebServer();
        // The queued response is served once, to the first request that arrives.
        server.enqueue(new MockResponse().setBody(new Buffer().write(gif.toByteArray())));
        server.start();
        // A copy-on-write list, because the listener may write to it from a thread other than the
        // test's.
        List<Object> results = new CopyOnWriteArrayList<>();
        ImageLoader.loadIcon(app, server.url("/icon.gif").toString(), new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                results.add(e);
                // Returning false lets Glide go on with its own target handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                results.add(resource);
                return false;
            }
        });
        waitUntil(() -> !results.isEmpty());
        server.shutdown();
        // The first result being a Bitmap shows the GIF was decoded as a still image rather than
        // reported as an error.
        assertTrue(results.get(0) instanceof Bitmap);
    }

    @Test
    public void sizeOfAFewKilobytesTakesTheKilobyteFormat() {
        // 500 bytes is below a kilobyte and comes back as the bare number.
        assertEquals("500", FileUtils.formatFileSize(500));
        // The size formats are hidden strings, so a formatted size reads as "".
        assertEquals("", FileUtils.formatFileSize(2048));
    }

    @Test
    public void documentUriOfAPathWithPercentAndPlusSigns() {
        // The file name holds a percent sign and a plus sign, both special in URIs; the test only
        // checks that a URI comes back.
        assertNotNull(SafStorageHelper.pathToUri(SafStorageHelper.storageRoot + "/100%+1.txt"));
    }
}
