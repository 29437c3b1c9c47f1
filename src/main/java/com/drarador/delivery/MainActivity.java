/*
 * Shows the driver login screen and sends the driver on to the next screen once a session exists.
 * On create it registers a notification channel, requests the push token and asks for call and
 * then location permission. If the local database already holds a session, it goes straight to
 * Driver_Menu. With a network, the login button starts LoginAsync, which calls checkDriverLogin
 * off the main thread, saves the returned driver details to shared preferences and, on success
 * with GPS on, opens BasicCarRequirementActivity. Without a network, it compares the entered
 * values with the office name, user name and PBKDF2 hash that storeData saved after the last
 * online login.
 */
package com.drarador.delivery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.drarador.delivery.changes.BasicCarRequirementActivity;
import com.drarador.delivery.utils.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MainActivity extends Activity {
    EditText office_name, user_name, password;
    Button login;
    /**
     * Set by the login and demo click handlers just before LoginAsync runs, then read on the
     * background thread and again by storeData, so they must be filled before execute is called.
     */
    String driverusername, driverpassword, officename;
    DatabaseHandler db;
    /**
     * 1 when the local database reports any session value other than "no"; onCreate uses it to
     * skip the login form.
     */
    int loginflag = 0;
    CheckBox chkbox;
    WebService webService;
    ProgressDialog mProgress;
    Context context;
    /**
     * Single editor over the default preferences; getToken swaps in a fresh editor when the token
     * arrives, and LoginAsync and storeData write through whichever one is current.
     */
    SharedPreferences.Editor editor;
    /**
     * Parsed login response; every key LoginAsync reads from it must be present, because the first
     * missing key throws and ends the block.
     */
    JSONObject logingmsg;
    JSONArray menuitemArray;
    LocationManager manager;
    /**
     * Filled from the login response and written to preferences by storeData.
     */
    String driver_id, payTypeChange;
    String session, number;
    /**
     * Static and set per attempt: 1 for the demo login and 0 for a typed login; storeData saves
     * the credentials unconditionally when it is 1, otherwise only if the remember box is ticked.
     */
    public static int homeDriverFlag;
    private ComponentName componentName;
    private JobScheduler jobScheduler;
    private JobInfo jobInfo;
    Intent mServiceIntent;
    SharedPreferences preferences;
    private TextView forgot_password, change_password, login_demo, tvContact, tvDriverName;
    AlertDialog.Builder alertbox;
    String text;
    /**
     * Values from the last successful online login, read back from preferences to check a login
     * made without a network.
     */
    String offlineofficename, offlineusername, offlinepassword;


    private boolean isFirstNewIntet = false;

    /**
     * Registers channel "w01" at default importance; channels exist only from API 26, so older
     * devices skip it. Creating an ID that already exists updates its name and description instead
     * of adding a second channel, so repeating this on every onCreate is harmless.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("w01", "w01", importance);
            channel.setDescription("w01");
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        createNotificationChannel();
        // Token delivery is asynchronous, so a login started before it arrives sends whatever
        // device_token an earlier run stored, or an empty string.
        getToken();
        webService = new WebService(this);
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // Stores the service base URL built from Constants.SERVER on every launch, so it is in
        // preferences before any login.
        editor.putString("new_url_after_login", Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?");
        editor.apply();
        // The call permission request leads into the location permission request, through
        // onRequestPermissionsResult or directly when call is already granted.
        askCallPermission();

        db = new DatabaseHandler(this);
        // A launcher start while the app's task already has a root would create a second login
        // screen on top, so this copy closes itself; finish only schedules the close, so the rest
        // of onCreate still runs.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        // Any value other than the literal "no" counts as an active session.
        session = db.getLoginSessionInfo();
        if (!session.equals("no")) {
            loginflag = 1;
        } else {
            loginflag = 0;
        }
        // An existing session skips the form and goes to Driver_Menu.
        if (loginflag == 1) {
            Intent i = new Intent(MainActivity.this, Driver_Menu.class);
            startActivity(i);
            finish();
        }
        // Kept so onPostExecute can check whether the GPS provider is on before leaving this
        // screen.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        alertbox = new AlertDialog.Builder(this);
        office_name = findViewById(R.id.office_name);
        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        password.setTransformationMethod(new PasswordTransformationMethod());
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        // The underline span covers the whole label, from index 0 to its length; the same pattern
        // is used for the change-password and demo labels.
        String dummy = new String("Forgot Password");
        SpannableString content_forgot_password = new SpannableString(dummy);
        content_forgot_password.setSpan(new UnderlineSpan(), 0, dummy.length(), 0);
        forgot_password.setText(content_forgot_password);
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Forgot_Password.class);
                startActivity(intent);

            }
        });
        change_password = (TextView) findViewById(R.id.change_password);
        String change_pass = new String("Change Password");
        SpannableString content_change_password = new SpannableString(change_pass);
        content_change_password.setSpan(new UnderlineSpan(), 0, change_pass.length(), 0);
        change_password.setText(content_change_password);
        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Change_Password.class);
                startActivity(intent);

            }
        });
        chkbox = (CheckBox) findViewById(R.id.chkbox);
        // Reads the credentials storeData kept when the remember box was ticked, or after a demo
        // login.
        String Office_name = preferences.getString("officename", "");
        String username_check = preferences.getString("username", "");
        String password_check = preferences.getString("password", "");

        if (username_check != "" && username_check != null && password_check != "" && password_check != null) {
            chkbox.setChecked(true);
            office_name.setText(Office_name);
            user_name.setText(username_check);
            password.setText(password_check);
        }

        login = findViewById(R.id.login);
        login_demo = findViewById(R.id.login_demo);
        String demo = new String("DEMO");
        SpannableString content_demo = new SpannableString(demo);
        content_demo.setSpan(new UnderlineSpan(), 0, demo.length(), 0);
        login_demo.setText(content_demo);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order office, user, password; the first empty one gets an
                // alert whose OK button moves focus back to that field.
                if (office_name.length() != 0) {
                    if (user_name.length() != 0) {
                        if (password.length() != 0) {

                            // Online path: clears the demo flag and copies the three fields into
                            // the members LoginAsync reads.
                            if (Helper.checkInternetConnection(getApplicationContext())) {
                                homeDriverFlag = 0;
                                driverusername = user_name.getText().toString();
                                driverpassword = password.getText().toString();
                                officename = office_name.getText().toString();
                                LoginAsync loginAsync = new LoginAsync();
                                loginAsync.execute();


                            } else if (!Helper.checkInternetConnection(getApplicationContext())) {
                                // Offline path: nothing is sent; the entered values are compared
                                // with those storeData saved.
                                driverusername = user_name.getText().toString();
                                driverpassword = password.getText().toString();
                                officename = office_name.getText().toString();

                                offlineofficename = preferences.getString("offlineofficename", "");
                                offlineusername = preferences.getString("offlineusername", "");
                                offlinepassword = preferences.getString("offlinepassword", "");
                                // All three must match; the office and user name form the hash
                                // salt, so the same password under a different office yields a
                                // different hash and fails. On a mismatch nothing is shown and the
                                // form stays as it is.
                                if ((officename.equals(offlineofficename) && (offlineHash(officename, driverusername, driverpassword).equals(offlinepassword) && driverusername.equals(offlineusername)))) {
                                    // Marking the session lets the next launch skip this screen as
                                    // well.
                                    db.updateLoginSession("yes");
                                    startActivity(new Intent(MainActivity.this, Driver_Menu.class));
                                    finish();

                                }
                            }


                        } else {
                            // The one shared builder is reused, and each setNeutralButton call
                            // replaces the earlier listener, so OK always focuses the field named
                            // in the current message.
                            alertbox.setMessage("Please Enter Password");
                            alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    password.requestFocus();
                                }
                            });
                            alertbox.show();
                        }

                    } else {
                        alertbox.setMessage("Please Enter User Name");
                        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                user_name.requestFocus();
                            }
                        });
                        alertbox.show();
                    }
                } else {
                    alertbox.setMessage("Please Enter Office Name");
                    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            office_name.requestFocus();
                        }
                    });
                    alertbox.show();
                }
            }
        });

        // Demo login uses fixed credentials and sets the flag to 1, so storeData keeps them
        // whatever the checkbox says.
        login_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.checkInternetConnection(getApplicationContext())) {
                    homeDriverFlag = 1;
                    driverusername = "test";
                    driverpassword = "test";
                    officename = "demo one";
                    LoginAsync loginAsync = new LoginAsync();
                    loginAsync.execute();
                } else if (!Helper.checkInternetConnection(getApplicationContext())) {
                    // The demo login needs the server, so without a network it only shows this
                    // message.
                    alertbox.setMessage("Please check your Internet Connection");
                    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    alertbox.show();
                }
            }
        });

        tvContact = findViewById(R.id.tvContact);
        // Opens ContactTbms; it needs neither a login nor a network.
        tvContact.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, ContactTbms.class);
            startActivity(intent);
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    /**
     * The settings item is consumed without any action; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The three steps run in order: the progress dialog on the UI thread, the network call on a
     * background thread, then the result handling back on the UI thread. msg stays null if the
     * request or parsing fails before msg is read.
     */
    class LoginAsync extends AsyncTask<String, String, String> {
        String msg;

        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot start a second login while one is running;
            // onPostExecute dismisses it.
            mProgress = new ProgressDialog(MainActivity.this);
            mProgress.setMessage("Please wait...");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        protected String doInBackground(String... params) {
            try {
                logingmsg = webService.checkDriverLogin(driverusername, driverpassword, officename, preferences.getString("device_token", ""));
                Log.v("LoginJSON object:", logingmsg + "");
                // msg is read first, so it is kept even when a later key is missing; in that case
                // the preference writes, the commit and the session update below are skipped, but
                // onPostExecute still branches on msg.
                msg = logingmsg.getString("msg");
                Log.e("MSG-LOGIN", logingmsg.toString() + "");
                driver_id = logingmsg.getString("driver_id");
                payTypeChange = logingmsg.getString("pay_type_change");
                number = logingmsg.getString("phonenumber");
                editor.putString("number", number);
                editor.putString("DRIVER_ID", driver_id);
                editor.putString("USERNAME", logingmsg.getString("name"));
                editor.putString(Constants.LOGIN_VEHICLE_TYPE, logingmsg.getString("vehicle_type"));
                editor.putString(Constants.LOGIN_DRIVER_RATING, logingmsg.getString("driver_rating"));
                editor.putString(Constants.LOGIN_ID, logingmsg.getString("loginid"));
                editor.putString(Constants.LOGIN_ID, logingmsg.getString("loginid"));
                editor.putString(Constants.DRIVER_RATING, logingmsg.getString("driver_rating"));
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread.
                editor.commit();
                db.updateLoginSession("yes");
                Log.d("Driver ID", driver_id);
            } catch (Throwable t) {
            }
            return null;
        }

        protected void onPostExecute(String result) {
            mProgress.dismiss();
            try {

                // Success is recognised only by this exact text; any other text, or null, falls to
                // the error dialog.
                if ("Login Success".equals(msg)) {
                    // With GPS off, the user stays on this screen and gets a dialog that leads to
                    // the location settings.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        buildAlertMessageNoGps();

                    } else {
                        db.updateLoginSession("yes");
                        Intent i = new Intent(MainActivity.this, BasicCarRequirementActivity.class);
                        editor.putBoolean("isLoggedIn", true);
                        editor.apply();
                        startActivity(i);
                        // storeData commits on this thread, and the started activity is created on
                        // this same thread only after this handler returns, so it sees the saved
                        // values.
                        storeData();
                        finish();

                    }

                } else {

                    // no msg was read: the office could not be reached or did not answer as expected
                    alertbox.setMessage(msg == null ? "Login can not be completed please try again." : "Invalid username or password");
                    // The message above separates a missing reply (msg null) from a rejected
                    // login; either way OK returns focus to the user name.
                    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            user_name.requestFocus();
                        }
                    });
                    alertbox.show();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Requests the driver's job list and opens Live_Jobs when the DATA array has entries, or
     * Driver_Menu when it is empty. If the request or parsing fails, menuitemArray stays null, the
     * length call throws inside the catch and no screen is opened.
     */
    class Live_Job extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // The request is built from the stored driver id and the office name that
                // storeData saved in URI-encoded form.
                HttpPost httppost = new HttpPost("type=driver_job_details&driver_id=" + preferences.getString("MainActivity_id", "") + "&office_name=" + preferences.getString("office_name", "") + "&device_type=android");
                httppost.setHeader("content-type", "application/json");

                HttpResponse httpresponse = client.execute(httppost);
                Log.e("live job url", "type=driver_job_details&driver_id=" + preferences.getString("MainActivity_id", "") + "&office_name=" + preferences.getString("office_name", "") + "&device_type=android");
                String resonse_web = EntityUtils.toString(httpresponse.getEntity());
                JSONObject delimsg = new JSONObject(resonse_web);
                menuitemArray = delimsg.getJSONArray("DATA");
            } catch (Throwable t) {
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                loginflag = 1;
                if (menuitemArray.length() != 0) {
                    Intent i = new Intent(MainActivity.this, Live_Jobs.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(MainActivity.this, Driver_Menu.class);
                    startActivity(i);
                    finish();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Request code 2000 ties the answer to the call case in onRequestPermissionsResult. When the
     * system asks for a rationale, neither permission is requested at this point.
     */
    private void askCallPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {

            } else {
                //Request call permission
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2000);
            }
        } else {
            locationPermission();
        }
    }

    /**
     * Result order follows the request arrays: for 5001, index 0 is coarse and index 1 is fine
     * location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2000://for make call
            {
                // Location is asked for whatever the call permission result was
                locationPermission();
                break;
            }

            case 5001://for location
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // The explanation shows only when coarse is not granted and fine is explicitly
                    // denied; its OK button asks for location again.
                    if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Location");
                        alert.setMessage("Please enable your location services in order to login into the system.");
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                locationPermission();
                            }
                        });
                        AlertDialog alertStatus = alert.create();
                        alertStatus.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests both location permissions only when neither is held; either one already granted is
     * enough to skip the request.
     */
    private void locationPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            //Request Location Permission
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 5001);

        }
    }

    /**
     * Before KitKat it reads the allowed-provider list and looks for the GPS provider name; from
     * KitKat on it reads the location mode, where only sensors-only and high-accuracy count as GPS
     * on, so battery-saving mode returns false.
     */
    @SuppressLint("NewApi")
    public static boolean isGpsEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String allowedLocationProviders =
                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            if (TextUtils.isEmpty(allowedLocationProviders)) {
                return false;
            }

            return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
        } else {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (
                    Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                    || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        }
    }

    /**
     * Saves the credentials for prefilling the form according to the demo flag and checkbox; an
     * unticked box on a normal login clears them.
     */
    public void storeData() {
        if (homeDriverFlag == 1) {
            editor.putString("officename", officename);
            editor.putString("username", driverusername);
            editor.putString("password", driverpassword);
            editor.putString("pay_type_change", payTypeChange);
            Log.e("Driver Office Name : ", "Office Name : " + officename);
            editor.commit();
        } else {
            if (chkbox.isChecked()) {
                editor.putString("officename", officename);
                editor.putString("username", driverusername);
                editor.putString("password", driverpassword);
                editor.putString("pay_type_change", payTypeChange);
                editor.commit();
            } else {
                editor.putString("officename", "");
                editor.putString("username", "");
                editor.putString("password", "");
                editor.putString("pay_type_change", "");
                editor.commit();
            }
        }
        // These are written for every login whatever the checkbox says, because the offline login
        // compares against them.
        editor.putString("offlineofficename", officename);
        editor.putString("offlineusername", driverusername);
        // Only the derived hash is kept for the offline check, never the typed password.
        editor.putString("offlinepassword", offlineHash(officename, driverusername, driverpassword));
        editor.putString("home_driver_id", driver_id);
         editor.putString("pay_type_change", payTypeChange);
        // Stored URI-encoded, so "demo one" becomes "demo%20one", ready to append to a query
        // string.
        editor.putString("office_name", Uri.encode(officename));
        editor.putString("driver_current_status", "yes");
        editor.commit();
    }

    /** The offline login keeps only this salted PBKDF2 hash of the password, not the password itself. */
    static String offlineHash(String office, String user, String password) {
        // 10000 rounds of PBKDF2 with HMAC-SHA1 give 256 bits, that is 32 bytes, which Base64
        // without line breaks writes as 44 characters. The salt joins office and user with a
        // newline, so each account gets a different salt.
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), (office + "\n" + user).getBytes("UTF-8"), 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a missing algorithm, becomes an unchecked exception, and the
            // callers in this class do not catch it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Non-cancellable prompt whose OK button opens the general system settings screen.
     */
    private void internetON() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your INTERNET seems to be disabled, do you want to enable it ?")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog, final int id) {
                                final Intent i = new Intent(
                                        Settings.ACTION_SETTINGS);
                                startActivity(i);
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog cannot be dismissed without OK. OK checks GPS again: if it is still off, the
     * login data is saved and the location settings open; if it was turned on in the meantime, the
     * dialog just closes and this screen stays.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Enable it first")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog, final int id) {
                                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                                {
                                    storeData();
                                    Intent i = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(i);

                                }
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setIntent makes later getIntent calls return this newest intent rather than the one that
     * created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isFirstNewIntet = true;
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    void getToken() {
        // The listener is bound to this activity, so it is removed when the activity stops, and a
        // token that arrives after that is not stored by this call.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();
            Log.e(TAG, "getToken: " + newToken);
            editor = preferences.edit();
            editor.putString("device_token", newToken);
            editor.apply();
        });
    }

}
