/*
 * Launches MainActivity against a fresh Backend and, if it finished, opens the screen it started.
 * It then draws that screen's window to target/start.png and prints its texts and the server URL.
 */
package com.selvazo.arc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvazo.arc.stub.Backend;
import com.selvazo.arc.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the launcher activity on the Robolectric host against the backend
 * stand-in, follows the screen it hands over to, prints that screen's texts and saves it as
 * target/start.png. Surefire's default includes skip this class; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = Screens.backend();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A launcher that finished has left a started intent to follow; otherwise the launcher
        // itself is drawn.
        if (screen.isFinishing()) {
            screen = Screens.next();
        }
        // The condition is true at once, so this only runs the final looper idle, letting pending
        // work settle before drawing.
        Screens.waitUntil("the first screen", () -> true);

        View root = screen.getWindow().getDecorView();
        // Width and height come from Robolectric's layout of the decor view, and NATIVE graphics
        // mode lets draw() paint real pixels. A zero-sized view would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== " + screen.getClass().getSimpleName() + " (backend stand-in at " + backend.url() + ")");
        System.out.print(Screens.texts(root));
        System.out.println("=== screenshot: " + png.getAbsolutePath());
        backend.stop();
    }
}
