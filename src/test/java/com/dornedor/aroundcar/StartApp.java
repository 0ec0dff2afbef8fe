/*
 * Boots the app in Robolectric from SplashActivity, builds whichever activity the splash started
 * next, then pumps the main looper for about two seconds so server replies reach the screen. It
 * then walks the visible view tree to print every non-empty text, and renders the decor view at
 * 480x800 into a PNG. The order matters: the printed texts and the picture show only what the
 * looper delivered before the view was measured.
 */
package com.dornedor.aroundcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Not a test: `bash stubs/start` runs this to start the app in Robolectric against the back-end
 * stand-in on port 8080. It launches the launcher, follows the screen it opens, prints the texts
 * the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The Juhe express queries go to the stand-in too.
        System.setProperty("juhe.domain", "http://localhost:8080/juhe/");
        // setup() drives the activity through create, start and resume, so any activity the splash
        // launches on startup is already queued by the time this returns.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This takes the queued intent off the queue; null means the splash started nothing, and
        // the splash itself stays the screen that is printed and drawn.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity; the
            // intent is passed on so its extras reach the next screen.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Server answers come back on the main looper.
        for (int i = 0; i < 40; i++) {
            // 40 rounds of 50 ms give replies about two seconds to arrive; idle() then runs
            // whatever they posted to the main thread.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // EXACTLY specs force the decor view to the bitmap's own 480x800 size, so the draw below
        // fills the bitmap edge to edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        writePng(bitmap, file);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Skipping a non-visible view skips its whole subtree, so children of a hidden parent
        // print nothing even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }
}
