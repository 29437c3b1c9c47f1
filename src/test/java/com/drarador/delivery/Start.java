/*
 * Launches the app in Robolectric the way a launcher would and shows what the first screen looks
 * like. It starts the office server and puts the server's base address in the drarador.server
 * system property. It then resolves the manifest's launch intent to an activity class, builds that
 * activity through its setup, and runs the work waiting on the main looper. Finally it walks the
 * visible view tree, printing each non-empty text, and renders the decor view into a PNG under
 * target.
 */
package com.drarador.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.drarador.delivery.office.OfficeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the office stand-in and launches the app from the launcher activity that the manifest names, as the
 * host would, then prints the texts of the screen that opened and saves a picture of it to target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Set before any activity is built, so code that reads this property while the app starts
        // already sees it.
        System.setProperty("drarador.server", OfficeServer.start().base());
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest names no launcher activity, and
        // the next line would then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the messages posted to the main looper during setup, so their effects are on screen
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Opened " + screen.getClass().getName() + ":");
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is resolved against the working directory, and the target folder must already
        // exist or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE skips its whole
     * subtree, and any TextView subclass, such as a Button, also prints its text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
