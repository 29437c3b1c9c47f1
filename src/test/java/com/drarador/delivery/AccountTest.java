package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarador.delivery.changes.BasicCarRequirementActivity;
import com.drarador.delivery.office.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, demo login, forgot and change password, contact office, pre-drive checklist. */
public class AccountTest extends OfficeTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private static final String CHECKLIST = BasicCarRequirementActivity.class.getName(), MENU = Driver_Menu.class.getName();

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void noDemoFlag() {
        MainActivity.homeDriverFlag = 0;  // static: a demo login leaves it set for the process
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The class name of the screen the activity started last, or null. */
    static String screen(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Waits for the activity to start another screen and returns its class name. */
    static String waitScreen(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return screen(a);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }


    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the action, waits for a new alert (not a progress dialog) and returns its text. */
    static String alertAfter(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog);
        });
        return alertText();
    }

    /** Presses a button of the latest alert; its listener runs from the main looper. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    private static MainActivity login(String office, String user, String pass) {
        MainActivity main = open(MainActivity.class);
        type(main, R.id.office_name, office);
        type(main, R.id.user_name, user);
        type(main, R.id.password, pass);
        return main;
    }

    /** Opens the screen that the login screen's link starts, with the intent it starts it with. */
    private static <T extends Activity> T linked(int link, Class<T> screen) {
        MainActivity main = open(MainActivity.class);
        click(main, link);
        return Robolectric.buildActivity(screen, next(main)).setup().get();
    }

    @Test
    public void startShowsTheLoginFormOrTheMenuWithASession() {
        MainActivity main = open(MainActivity.class);
        assertFalse(main.isFinishing());
        assertNull(next(main));

        loggedIn();
        main = open(MainActivity.class);
        assertEquals(MENU, screen(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginStoresTheDriverRemembersHimAndWorksOffline() {
        MainActivity main = login("demo one", "test", "test");
        ((CheckBox) main.findViewById(R.id.chkbox)).setChecked(true);
        click(main, R.id.login);
        assertEquals(CHECKLIST, waitScreen(main));
        assertEquals("12", prefs.getString("home_driver_id", ""));
        assertEquals("demo%20one", prefs.getString("office_name", ""));
        assertEquals("Test Driver", prefs.getString("USERNAME", ""));
        assertEquals("4.5", prefs.getString("DRIVER_RATING", ""));
        assertEquals("01632960000", prefs.getString("number", ""));
        assertTrue(prefs.getBoolean("isLoggedIn", false));
        assertEquals("yes", new DatabaseHandler(context).getLoginSessionInfo());
        assertEquals("yes", server.driver("12").g("logged_in"));
        String kept = prefs.getString("offlinepassword", "");  // for the offline login: not the password itself
        assertFalse(kept.isEmpty() || kept.contains("test"));

        new DatabaseHandler(context).updateLoginSession("no");
        main = open(MainActivity.class);
        assertTrue(((CheckBox) main.findViewById(R.id.chkbox)).isChecked());
        assertEquals("demo one|test|test", text(main, R.id.office_name) + "|" + text(main, R.id.user_name) + "|" + text(main, R.id.password));

        offline();
        int calls = server.calls.size();
        click(main, R.id.login);
        assertEquals(MENU, screen(main));
        assertEquals(calls, server.calls.size());
        assertEquals("yes", new DatabaseHandler(context).getLoginSessionInfo());
    }

    @Test
    public void loginRefusals() {
        MainActivity empty = login("", "", "");
        String[] messages = {"Please Enter Office Name", "Please Enter User Name", "Please Enter Password"};
        int[] fields = {R.id.office_name, R.id.user_name, R.id.password};
        for (int i = 0; i < 3; i++) {
            click(empty, R.id.login);
            assertEquals(messages[i], alertText());
            type(empty, fields[i], "x");
        }

        MainActivity wrong = login("demo one", "test", "wrong");
        assertEquals("Invalid username or password", alertAfter(() -> click(wrong, R.id.login)));
        assertNull(next(wrong));
        assertEquals("no", new DatabaseHandler(context).getLoginSessionInfo());
        server.failing.put("driver_login", 500);
        MainActivity down = login("demo one", "test", "test");
        assertEquals("Login can not be completed please try again.", alertAfter(() -> click(down, R.id.login)));
        assertNull(next(down));
        server.failing.clear();

        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity noGps = login("demo one", "test", "test");
        assertEquals("Your GPS seems to be disabled, Enable it first", alertAfter(() -> click(noGps, R.id.login)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(noGps).getAction());
        assertFalse(noGps.isFinishing());

        offline();
        new DatabaseHandler(context).updateLoginSession("no");  // the GPS-off login already holds the session
        MainActivity main = login("demo one", "test", "other");
        click(main, R.id.login);
        assertNull(next(main));
        click(main, R.id.login_demo);
        assertEquals("Please check your Internet Connection", alertText());
    }

    @Test
    public void demoLoginUsesTheDemoAccount() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.login_demo);
        assertEquals(CHECKLIST, waitScreen(main));
        assertEquals("12", prefs.getString("home_driver_id", ""));
        assertEquals("demo one", prefs.getString("officename", ""));
        assertEquals("test", prefs.getString("username", ""));
    }

    @Test
    public void aLoginAfterTheDemoKeepsItsRememberMeChoice() {
        MainActivity demo = open(MainActivity.class);
        click(demo, R.id.login_demo);
        assertEquals(CHECKLIST, waitScreen(demo));
        new DatabaseHandler(context).updateLoginSession("no");  // logged out
        MainActivity main = login("demo one", "anna", "anna123");
        ((CheckBox) main.findViewById(R.id.chkbox)).setChecked(false);
        click(main, R.id.login);
        assertEquals(CHECKLIST, waitScreen(main));
        new DatabaseHandler(context).updateLoginSession("no");
        main = open(MainActivity.class);
        assertEquals("|", text(main, R.id.user_name) + "|" + text(main, R.id.password));
    }

    @Test
    public void forgotPasswordMailsAKnownDriver() {
        Forgot_Password forgot = linked(R.id.forgot_password, Forgot_Password.class);
        type(forgot, R.id.email, "anna@example.com");
        assertEquals("Username and password sent on your Email Id.", alertAfter(() -> click(forgot, R.id.send)));
        assertFalse(server.driver("13").g("password_mailed").isEmpty());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MainActivity.class.getName(), screen(forgot));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusals() {
        Forgot_Password forgot = linked(R.id.forgot_password, Forgot_Password.class);
        click(forgot, R.id.send);
        assertEquals("Please Enter Email Address.", alertText());
        type(forgot, R.id.email, "not-an-email");
        click(forgot, R.id.send);
        assertEquals("Please Enter valid Email Address.", alertText());
        type(forgot, R.id.email, "nobody@example.com");
        assertEquals("Your email id is not authenticated. Please try again.", alertAfter(() -> click(forgot, R.id.send)));
        assertNull(next(forgot));
    }

    private static Change_Password change(String... fields) {
        Change_Password change = linked(R.id.change_password, Change_Password.class);
        int[] ids = {R.id.office_name, R.id.user_name, R.id.old_password, R.id.new_password, R.id.confirm_password};
        for (int i = 0; i < ids.length; i++) type(change, ids[i], fields[i]);
        return change;
    }

    @Test
    public void changePasswordLetsTheNewOneIn() {
        Change_Password change = change("demo one", "test", "test", "s3&c=r+t", "s3&c=r+t");
        assertEquals("Your password changed successfully.", alertAfter(() -> click(change, R.id.change_password)));
        assertEquals("s3&c=r+t", server.driver("12").g("password"));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MainActivity.class.getName(), screen(change));

        MainActivity old = login("demo one", "test", "test");
        assertEquals("Invalid username or password", alertAfter(() -> click(old, R.id.login)));
        MainActivity main = login("demo one", "test", "s3&c=r+t");
        click(main, R.id.login);
        assertEquals(CHECKLIST, waitScreen(main));
    }

    @Test
    public void changePasswordRefusals() {
        String[][] cases = {
                {"", "test", "test", "a", "a", "Please Enter Office Name"},
                {"demo one", "", "test", "a", "a", "Please Enter User Name"},
                {"demo one", "test", "", "a", "a", "Please Enter Old Password"},
                {"demo one", "test", "test", "", "a", "Please Enter New Password"},
                {"demo one", "test", "test", "a", "", "Please Enter Confirm Password"},
                {"demo one", "test", "test", "a", "b", "New Password and Confirm New Password are not matching"}};
        for (String[] c : cases) {
            click(change(c), R.id.change_password);
            assertEquals(c[5], alertText());
        }
        assertFalse(server.calls.contains("driver_changepass"));

        Change_Password change = change("demo one", "test", "wrong", "a", "a");
        assertEquals("Invalid username or old password. Please try again.", alertAfter(() -> click(change, R.id.change_password)));
        assertEquals("test", server.driver("12").g("password"));
        server.failing.put("driver_changepass", 500);
        Change_Password down = change("demo one", "test", "test", "a", "a");
        assertEquals("Password can not be changed. Please try again.", alertAfter(() -> click(down, R.id.change_password)));
    }

    @Test
    public void contactOfficeOpensMailAndWebsite() {
        ContactTbms contact = linked(R.id.tvContact, ContactTbms.class);
        type(contact, R.id.etName, "Jo Bloggs");
        type(contact, R.id.etEmail, "jo@example.com");
        click(contact, R.id.btnSend);
        assertEquals("Please Fill Your Inoformation first.", alertText());
        assertNull(next(contact));

        type(contact, R.id.etTelephone, "07700900123");
        click(contact, R.id.btnSend);
        Intent mail = next(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        MailTo to = MailTo.parse(mail.getDataString());
        assertEquals("contact@company.example", to.getTo());
        assertEquals("Jo Bloggs is requesting details", to.getSubject());
        assertTrue(to.getBody(), to.getBody().matches("(?s).*Jo Bloggs.*07700900123.*jo@example.com.*"));

        click(contact, R.id.tvEmail);
        assertEquals(Intent.ACTION_SENDTO, ((Intent) next(contact).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(contact, R.id.tvWebsite);
        Intent web = next(contact);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.company.example", web.getDataString());

        offline();
        click(contact, R.id.btnSend);
        assertEquals("Sorry, No internet connectivity found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checklistShowsDueDocumentsAndOpensTheMenuWhenAllTicked() {
        loggedIn();
        BasicCarRequirementActivity check = open(BasicCarRequirementActivity.class);
        waitFor(() -> check.findViewById(R.id.tvWarning).getVisibility() == View.VISIBLE);
        OfficeServer.Rec me = server.driver("12");  // insurance in 10 days, licence 3 days ago, badge in 25: due; the others later
        assertEquals(me.g("insurance_expiry"), text(check, R.id.tvInsurance));
        assertEquals(me.g("license_expiry"), text(check, R.id.tvLicenseExpiry));
        assertEquals(me.g("badge_expiry"), text(check, R.id.tvCouncilBadge));
        assertEquals(View.GONE, check.findViewById(R.id.rlSchool).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.rlDriverPco).getVisibility());

        for (int box : new int[]{R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5}) {
            click(check, R.id.button1);
            assertNull(next(check));
            ((CheckBox) check.findViewById(box)).setChecked(true);
        }
        click(check, R.id.button1);
        assertEquals(MENU, screen(check));
        assertTrue(check.isFinishing());
    }

    @Test
    public void checklistHidesExpiryRowsForUnknownDriverOrNoRecord() {
        loggedIn();
        BasicCarRequirementActivity check = open(BasicCarRequirementActivity.class);
        for (String driver : new String[]{"99", "13"}) {  // "wrong driver"; "No Record Founded" (nothing due)
            waitFor(() -> check.findViewById(R.id.rlInsurance).getVisibility() == View.VISIBLE);
            check.callMessagesAPI("expire_driver", driver, "demo%20one");
            waitFor(() -> check.findViewById(R.id.rlInsurance).getVisibility() == View.GONE);
            for (int row : new int[]{R.id.tvWarning, R.id.other, R.id.rlLicencense, R.id.rlCouncil})
                assertEquals(View.GONE, check.findViewById(row).getVisibility());
            check.callMessagesAPI("expire_driver", "12", "demo%20one");
        }

        waitFor(() -> check.findViewById(R.id.rlInsurance).getVisibility() == View.VISIBLE);
        server.failing.put("expire_driver", 500);  // an error status: the rows keep what they show
        check.callMessagesAPI("expire_driver", "12", "demo%20one");
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.VISIBLE, check.findViewById(R.id.tvWarning).getVisibility());
    }
}
