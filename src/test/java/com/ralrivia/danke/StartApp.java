/*
 * Makes no assertions. It is a manual check that prints and saves what the first screen shows
 * after the app has talked to BackendStub. The loop drives the main looper so that answers
 * arriving off the main thread reach the views. Afterwards the decor view tree is walked for texts
 * and drawn into a bitmap.
 */
package com.ralrivia.danke;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivia.cctool.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import app.config.AppConfig;
import backend.BackendStub;

/**
 * Starts the app the way its host does: the backend stand-in on loopback, AppConfig.baseUrl
 * pointed at it, InitActivity launched with the manifest's App. Prints the visible texts and
 * writes target/start-screen.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub backend = new BackendStub(Paths.get("stubs/backend/data.json"));
        AppConfig.baseUrl = backend.start();
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // 100 rounds of idle() plus a 30 ms sleep give about three seconds in which queued
        // main-thread work runs and network answers can come in.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Requests the backend received: " + backend.requests.size());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. Drawing real pixels relies on the
        // NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
        backend.stop();
    }

    /**
     * Walks the tree depth-first and prints each non-empty TextView text, including subclasses
     * such as Button. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
