package com.drarador.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;


import com.drarador.delivery.office.OfficeServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the office stand-in once, points the app at it and resets its state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class OfficeTest {
    protected static final OfficeServer server = OfficeServer.start();

    static {
        System.setProperty("drarador.server", server.base());
    }

    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetOffice() {
        server.reset();
    }

    /** Runs the main looper, where the app's AsyncTasks and HTTP clients deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a screen's or a row's TextView. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What MainActivity and a successful login of driver "test" of office "demo one" leave behind. */
    protected void loggedIn() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("new_url_after_login", server.base() + "/taxi_app/WebServices/vshopv10delivery.php?")
                .putString("home_driver_id", "12").putString("office_name", "demo%20one")
                .putString("number", "01632960000").putString("USERNAME", "Test Driver")
                .putString("DRIVER_RATING", "4.5").putBoolean("isLoggedIn", true).commit();
        new DatabaseHandler(context).updateLoginSession("yes");
    }
}
