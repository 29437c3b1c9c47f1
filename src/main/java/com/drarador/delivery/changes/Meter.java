/*
 * Runs a trip meter for one delivery job. A repeating 2-second timer reads the GPS fix, adds each
 * rounded leg to a running mile total shown in tvMiles, and reprices the trip. getTotalPrice reads
 * that text back and combines it with the extra charge, a per-minute waiting charge, a minimum
 * price and tiered per-mile rates, all fetched by getVehiclePrice, then takes off a percentage
 * discount. An optional waiting timer adds one minute to the waiting field about every 61 seconds
 * and fetches prices again. Pause and resume cancel and recreate both timers and share their
 * running flags. Finish posts the fare to the server and, once the driver confirms, opens the
 * completed-job screen.
 */
package com.drarador.delivery.changes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.drarador.delivery.GPSTracker;
import com.drarador.delivery.MyService;
import com.drarador.delivery.R;
import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.PickedUpDetailsForMeterActivity;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class Meter extends Activity implements View.OnClickListener, InternetConnectivityListener, Animation.AnimationListener {
    TextView txtBack, txtName, txtAddress, txtSoonToClear;
    ProgressBar pgBar;
    LinearLayout linearVehicleTypes;
    Button btnPause, btnResume, btnDetails, btn_navigate_b;
    private TextView tvMiles, tvTotal, tvVehicle, tvDistancet;
    private EditText edtDiscount;
    private TextView edtWaitingCharge;
    private EditText edtWaitingTime;
    /**
     * Drives distance sampling. It is null before the first start and while paused, and each
     * resume builds a new Timer, because a cancelled Timer cannot be scheduled again.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Handler mTimerHandler;
    /**
     * Holds the distance period in seconds until startTimer or resume multiplies it by 1000; after
     * that it holds milliseconds, so 2 becomes 2000.
     */
    private int seconds = 2;
    /**
     * Uses the same scheme for the waiting timer: 61 becomes 61000 ms, and stopping waiting sets
     * it back to 61 seconds.
     */
    private int secondsMinute = 61;
    double discount = 0.0;
    private EditText tvExtraCharge;

    //1000 means 1 second (1000 ms)
    int TIME_PERIOD = 0;
    /**
     * Set from the first start until stopTimerTask runs. Pause leaves it set, so startTimer's
     * guard creates no second timer and only resume restarts sampling.
     */
    private boolean isTimerRunning = false;
    /**
     * Start point of the leg being measured, first read from GPS in onCreate.
     */
    private double initialLatitude = .0;
    private double initialLongitude = .0;
    private double finalLatitude = 0.0;
    private double finalLongitude = 0.0;
    double finalDiscount;
    /**
     * Waiting charge from the last getTotalPrice, an integer because the per-minute rate is an
     * integer; it is sent as text on finish.
     */
    int finalWaiteCharge;
    /**
     * Running miles, kept to one decimal place after each addition and mirrored in tvMiles.
     */
    private double totalDistanceCovered = 0.0;
    GPSTracker gps;
    private final double MILES_PER_KILOMETER = 0.621371;
    /**
     * One meter in miles, so 1000 m times this gives 0.621 miles, the same as MILES_PER_KILOMETER.
     */
    private final double MILES_PER_METER = 0.000621371;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    String officeName = "", vehicleType = "", vehicleIdd = "", waitingStr = "";
    private String jobId;
    /**
     * Parsed from tvExtraCharge; an empty field counts as 0.
     */
    private double extraCharge = 0;
    private Button btnFinish;
    /**
     * Waiting time in seconds during a waiting tick, while totalWatingTime holds minutes.
     */
    int waitingTime = 0;
    int totalWatingTime = 0;
    private Timer timerMinute = null;
    private TimerTask timerTaskMinute = null;
    private Handler mTimerHandlerMinute;
    /**
     * Set while waiting is on. Pause keeps it, and resume reads it to decide whether to restart
     * the waiting timer.
     */
    private boolean isTimerRunningMinute = false;
    private int TIME_PERIOD_MINUTE = 0;
    private double finalDistanceInMiles = 0;
    private String finalDistanceString = "";
    private String checkValue = "";
    /**
     * Gates the counting of a waiting minute: a tick counts only while this is 0 or 0.1, and each
     * tick sets it back to 0. No other code in this class writes it.
     */
    private double oneMinuteMiles = 0;
    /**
     * Vehicle types from the server. Index 0 is not offered in the spinner, and the prompt takes
     * its place, so spinner position p reads vehicles.get(p).
     */
    private List<Vehicle> vehicles = new ArrayList<>(0);
    SharedPreferences sh;
    /**
     * Server prices are kept as text and parsed at each repricing. The defaults let getTotalPrice
     * parse them before the first response arrives.
     */
    String minimun_price = "0.00";
    String waiting_charges = "0";
    String range = "0.0";
    String price = "0.00";
    /**
     * minMiles and maxMiles hold the bounds of the tier being priced; aDoublePrice is the current
     * fare, shown in tvTotal and sent on finish.
     */
    double minMiles = 0, maxMiles = 0, aDoublePrice;
    /**
     * Price tiers from the last pricing response, kept in the order received.
     */
    List<MileRange> mileRanges = new ArrayList<>();
    Spinner spVehicle;
    String p_name="";
    String address="";
    /**
     * Counts non-null spinner selections. The first one, which the spinner delivers for its
     * initial prompt, is ignored.
     */
    int check = 0;
    /**
     * Copied once from MyService when the activity is built, then passed to the navigation dialog.
     */
    private double latitiude = MyService.latitude, longitude = MyService.longitude;
    TextView startWaitig;
    TextView StopWaitig;
    long startTime = 0;
    /**
     * Set by the waiting buttons and read by timerForMinuteForApiCall to decide whether a counted
     * minute is written to the field.
     */
    boolean isStop = false;
    private boolean isPaused;
    private boolean isCanceled;
    private long timeRemaining;
    RelativeLayout rlVehicleType;
    Animation animBlink;
    DecimalFormat df2,df1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);
        // This tracker supplies the start point of the first leg below.
        gps = new GPSTracker(this);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
        startWaitig = (TextView)findViewById(R.id.startWaitig);
        StopWaitig = (TextView)findViewById(R.id.StopWaitig);
        txtSoonToClear = (TextView) findViewById(R.id.txtSoonToClear);
        animBlink.setAnimationListener(this);
        // Locale.ENGLISH keeps '.' as the decimal separator, so Double.parseDouble reads the text back.
        df2 = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        df1 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        officeName = sh.getString("office_name", "");
        initialLatitude = gps.getLatitude();
        initialLongitude = gps.getLongitude();
        // Both handlers are created on the main thread, so runnables posted from the Timer threads
        // run where views may be changed.
        mTimerHandler = new Handler();
        mTimerHandlerMinute = new Handler();

        btnPause = (Button) findViewById(R.id.btnPause);
        btnResume = (Button) findViewById(R.id.btnResume);
        btnDetails = (Button) findViewById(R.id.btnDetails);
        txtName = (TextView) findViewById(R.id.caller);
        txtAddress = (TextView) findViewById(R.id.pick_up);
        btn_navigate_b = (Button) findViewById(R.id.btn_navigate_b);
        tvMiles = (TextView) findViewById(R.id.tvMiles);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvVehicle = (TextView) findViewById(R.id.tvVehicle);
        txtBack = (TextView) findViewById(R.id.txtBack);
        tvDistancet = (TextView) findViewById(R.id.tvDistancet);
        tvExtraCharge = (EditText) findViewById(R.id.tvExtraCharge);
        edtWaitingTime = (EditText) findViewById(R.id.edtWaitingTime);
        edtDiscount = (EditText) findViewById(R.id.edtDiscount);
        edtWaitingCharge = (TextView) findViewById(R.id.edtWaitingCharge);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(this);
        pgBar = (ProgressBar) findViewById(R.id.pgBar);
        linearVehicleTypes = (LinearLayout) findViewById(R.id.linearVehicleTypes);
        spVehicle = (Spinner) findViewById(R.id.spVehicle);
        rlVehicleType = (RelativeLayout)findViewById(R.id.rlVehicleType);
        // Stays enabled until a vehicle is chosen.
        spVehicle.setEnabled(true);
        // The blinking distance label shows connectivity; it stops while offline (see
        // onInternetConnectivityChanged).
        tvDistancet.startAnimation(animBlink);
        // A missing bundle throws here and is only printed, which leaves the fields at their
        // initial values. A missing key yields null, which TextUtils.isEmpty below treats as
        // empty.
        try {
            jobId = getIntent().getExtras().getString("job_id");
            vehicleIdd = getIntent().getExtras().getString("vehicle_id");
            vehicleType = getIntent().getExtras().getString("vehicle_type");
            p_name = getIntent().getExtras().getString("p_name");
            address = getIntent().getExtras().getString("address");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timer t = new Timer();
        // The first distance tick is scheduled at once on the Timer thread and posted to the
        // handler, so it runs after onCreate returns.
        startTimer();

        // Fetches prices for the job's vehicle type; until they arrive, getTotalPrice shows no
        // total.
        getVehiclePrice();

        txtName.setText(p_name);
        txtAddress.setText(address);
        // A job that already names a vehicle shows that vehicle fixed; otherwise the type list is
        // fetched and the spinner is shown.
        if (!TextUtils.isEmpty(vehicleIdd)) {
            linearVehicleTypes.setVisibility(View.GONE);
            tvVehicle.setVisibility(View.VISIBLE);
            tvVehicle.setText(vehicleType);
        } else {
            linearVehicleTypes.setVisibility(View.VISIBLE);
            tvVehicle.setVisibility(View.GONE);
            callVehicleTypes(Constants.vehicle_type, sh.getString("office_name", ""));
        }
        edtDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text reprices at once. A cleared field counts as 0 at the next
                // 2-second tick.
                if (s.length() != 0) {
                    getTotalPrice();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, final View selectedItemView, int position, long id) {
                if (selectedItemView != null) {
                    check++;
                    // The first real choice locks the spinner, stores the type and id, and fetches
                    // prices for that type.
                    if (check > 1) {
                        spVehicle.setEnabled(false);
                        vehicleType = vehicles.get(position).getType();
                        vehicleIdd = vehicles.get(position).getId();
                        getVehiclePrice();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        tvExtraCharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the discount, a cleared field is picked up by the next tick.
                if (s.length() != 0) {
                    getTotalPrice();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPause.setVisibility(View.VISIBLE);
                btnResume.setVisibility(View.GONE);
                // The field has held 2000 since the first start, so it is set back to 2 seconds
                // before scaling.
                seconds = 2;
                seconds = seconds * 1000;
                TIME_PERIOD = seconds;

                // Resuming restarts the distance timer, every 2 seconds starting at once, and, if
                // waiting was running, the waiting timer, every 61 seconds after a first 61-second
                // delay.
                timer = new Timer();
                initializeTimerTask();
                timer.schedule(timerTask, 0, TIME_PERIOD);

                isTimerRunning = true;

                // Waiting was off at pause, so only the distance timer restarts.
                if (!isTimerRunningMinute) {
                    return;
                }
                secondsMinute = 61;
                secondsMinute = secondsMinute * 1000;
                TIME_PERIOD_MINUTE = secondsMinute;

                timerMinute = new Timer();
                initializeTimerTaskMinute();
                timerMinute.schedule(timerTaskMinute, TIME_PERIOD_MINUTE, TIME_PERIOD_MINUTE);

                isTimerRunningMinute = true;
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPause.setVisibility(View.GONE);
                btnResume.setVisibility(View.VISIBLE);
                // A cancelled Timer cannot be reused, so both are dropped. The running flags stay
                // set, and resume reads isTimerRunningMinute.
                timer.cancel();
                // the waiting timer only exists once waiting has been started
                if (timerMinute != null) {
                    timerMinute.cancel();
                }
                timer = null;
                timerMinute = null;

            }
        });
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Meter.this, PickedUpDetailsForMeterActivity.class);
                i.putExtra("job_id", jobId);
                startActivity(i);
            }
        });
        btn_navigate_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up to five matches for the pickup text. Any exception, including the
                // IOException noted below, is only printed, and no dialog opens.
                Geocoder coder = new Geocoder(Meter.this);
                List<Address> address;
                try {
                    String typeAddd = txtAddress.getText().toString();
                    // May throw an IOException
                    address = coder.getFromLocationName(typeAddd, 5);
                    showTrackingDialog(address, coder, typeAddd);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        txtSoonToClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when a network is connected; otherwise the tap does
                // nothing.
                if (isNetworkAvailable()) {
                    callClearSoon();
                }
            }
        });
        startWaitig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isStop cleared, each counted minute is written into the waiting field.
                startWaitig.setVisibility(View.GONE);
                StopWaitig.setVisibility(View.VISIBLE);
                isStop = false;
                startTimerMinute();
            }
        });
        StopWaitig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWaitig.setVisibility(View.VISIBLE);
                StopWaitig.setVisibility(View.GONE);
                isStop = true;
                // No minute counts until waiting starts again, which scales the period from 61 anew.
                // With the flag cleared, a resume after a pause leaves waiting off as well.
                stopTimerTaskMinute();
                isTimerRunningMinute = false;
                secondsMinute = 61;
            }
        });
    }

    /**
     * Passes the pickup text, its geocoded matches and the position copied from MyService to the
     * navigation dialog, then shows it.
     */
    private void showTrackingDialog(List<Address> address, Geocoder coder, String s_address) {
        NavigationDialogFragment mNavigationDialogFragment = new NavigationDialogFragment(Meter.this,latitiude,longitude,address,coder,s_address,null);
        mNavigationDialogFragment.show();

    }

    /**
     * Fetches vehicle types for the office. A reply replaces vehicles and rebuilds the spinner. A
     * null body throws inside the try and is swallowed, and a failed call does nothing, so the
     * spinner keeps what it had.
     */
    public void callVehicleTypes(String type, String officeName) {
        ServiceGenerator.getService().vehicleTypeAPI(type, officeName).enqueue(new retrofit2.Callback<ResponseVehicle>() {
            @Override
            public void onResponse(Call<ResponseVehicle> call, retrofit2.Response<ResponseVehicle> response) {
                try {
                    vehicles = response.body().getdATA();
                    initializeSpinnerData();
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseVehicle> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the spinner entries: the prompt at position 0, then the types from vehicles index 1
     * onward.
     */
    private void initializeSpinnerData() {
        try {
            List<String> spinnerArray = new ArrayList<>();
            spinnerArray.add("Select vehicle type");
            for (int i = 1; i < vehicles.size(); i++) {
                Vehicle vehicleItem = vehicles.get(i);
                if (!vehicleItem.equals("")) {
                    spinnerArray.add(vehicles.get(i).getType());
                }
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
            spVehicle.setAdapter(spinnerArrayAdapter);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts distance sampling once, with the first tick at delay 0 and then one every
     * TIME_PERIOD. A second call is ignored while a timer exists or the running flag is set.
     */
    private void startTimer() {
        if (timer == null && !isTimerRunning) {
            //set a new Timer
            timer = new Timer();
            seconds = seconds * 1000;
            TIME_PERIOD = seconds;

            //initialize the TimerTask's job
            initializeTimerTask();
            timer.schedule(timerTask, 0, TIME_PERIOD);
            isTimerRunning = true;
        }
    }

    /**
     * The Timer thread only posts work, because calculateDistanceTravelled changes views and so
     * must run on the main thread.
     */
    private void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                // run the distance update on the handler's thread
                mTimerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        calculateDistanceTravelled();
                        Log.v("sesessese", "" + seconds);
                    }
                });
            }
        };
    }

    /**
     * Called every 2 seconds. It measures the leg from the last counted fix to a new one, converts it
     * to miles, and adds it to the running total.
     */
    private void calculateDistanceTravelled() {
        // A new tracker on each tick reads the newest fix.
        GPSTracker gps = new GPSTracker(this);
        finalLatitude = gps.getLatitude();
        finalLongitude = gps.getLongitude();

        double finalDistanceBetweenTwoPointsInMeters = distanceBetweenTwoPointsByLocationAPI(initialLatitude, initialLongitude, finalLatitude, finalLongitude);
        // Meters are rounded to two places, then miles to one. For example, 160 m gives 0.0994
        // miles, which rounds to 0.1 and counts; 80 m gives 0.0497, which rounds to 0.0 and waits.
        finalDistanceBetweenTwoPointsInMeters = fixDecimalToTwoPlaces(finalDistanceBetweenTwoPointsInMeters);
        double distanceInMiles = finalDistanceBetweenTwoPointsInMeters * MILES_PER_METER;
        distanceInMiles = fixDecimalToOnePlaces(distanceInMiles);
        finalDistanceInMiles = distanceInMiles;
        // A leg that rounds to zero adds nothing yet: the start point stays, so short legs add up.
        if (finalDistanceInMiles != 0) {
                totalDistanceCovered = totalDistanceCovered + distanceInMiles;
                // The sum is rounded again so binary error such as 0.1 + 0.2 = 0.30000000000000004
                // never reaches the display.
                totalDistanceCovered = fixDecimalToOnePlaces(totalDistanceCovered);
                finalDistanceString = "" + totalDistanceCovered;

                tvMiles.setText(finalDistanceString);
                initialLatitude = finalLatitude;
                initialLongitude = finalLongitude;
        }
        // Repricing runs on every tick even without new distance, so field edits and newly fetched
        // prices reach tvTotal within 2 seconds.
        getTotalPrice();


    }

    /**
     * Builds two Location objects and uses Location.distanceTo, which returns meters on the WGS84
     * ellipsoid as a float that is widened here.
     */
    private double distanceBetweenTwoPointsByLocationAPI(double lat1, double lng1, double lat2, double lng2) {
        Location a1 = new Location("point A");
        a1.setLatitude(lat1);
        a1.setLongitude(lng1);

        Location b1 = new Location("point B");
        b1.setLatitude(lat2);
        b1.setLongitude(lng2);

        double distance = a1.distanceTo(b1);

        return distance; //returns distance in metres
    }

    /**
     * Haversine distance in kilometers on a sphere of radius 6371 km: a is the squared half-chord
     * and c the central angle in radians. Two points one degree of latitude apart give about 111.2
     * km.
     */
    public double distanceBetweenTwoPointsByEarthRadius(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // Radius of the earth in km
        double dLat = deg2rad(lat2 - lat1);  // deg2rad below
        double dLon = deg2rad(lon2 - lon1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2)
                ;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c; // Distance in km

        return d;
    }

    /**
     * Converts degrees to radians, so 180 gives π.
     */
    private double deg2rad(double deg) {
        return deg * (Math.PI / 180);
    }

    /**
     * Cancels and purges the distance timer and clears the flag so startTimer could start again.
     * The task is cancelled too, so it never runs again.
     */
    private void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            isTimerRunning = false;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Yes finishes the activity, whose onDestroy stops both timers, and
        // No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you wish to stop the meter ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so no tick posts work to a destroyed activity's views, then detaches
        // from connectivity events.
        stopTimerTask();
        stopTimerTaskMinute();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Rounds by formatting with ".#" (half-even) and parsing the text back: 0.26 gives 0.3 and
     * 0.25 gives 0.2.
     */
    private double fixDecimalToOnePlaces(double value) {
        return Double.parseDouble(df2.format(value));
    }
    /**
     * Same with ".##": 12.3456 gives 12.35.
     */
    private double fixDecimalToTwoPlaces(double value) {
        return Double.parseDouble(df1.format(value));
    }
    /**
     * Starts the waiting timer only when none exists and the flag is clear. The first minute is
     * counted after 61 seconds, then one every 61 seconds.
     */
    private void startTimerMinute() {
        if (timerMinute == null && !isTimerRunningMinute) {
            //set a new Timer
            timerMinute = new Timer();
            secondsMinute = secondsMinute * 1000;
            TIME_PERIOD_MINUTE = secondsMinute;
            Log.v("AFAFAFA", "" + secondsMinute);

            //initialize the TimerTask's job
            initializeTimerTaskMinute();
            timerMinute.schedule(timerTaskMinute, TIME_PERIOD_MINUTE, TIME_PERIOD_MINUTE);
            isTimerRunningMinute = true;
        }
    }

    /**
     * Initialize the TimerTask's job
     */
    private void initializeTimerTaskMinute() {

        timerTaskMinute = new TimerTask() {
            public void run() {
                // run the waiting-time update on the handler's thread
                mTimerHandlerMinute.post(new Runnable() {
                    @Override
                    public void run() {
                        timerForMinuteForApiCall();
                    }
                });
            }
        };
    }

    /**
     * Mirrors stopTimerTask for the waiting timer; clearing isTimerRunningMinute lets
     * startTimerMinute create a new one.
     */
    private void stopTimerTaskMinute() {
        //stop the timer, if it's not already null
        if (timerMinute != null) {
            timerMinute.cancel();
            timerMinute.purge();
            timerMinute = null;
            isTimerRunningMinute = false;
        }
        if (timerTaskMinute != null) {
            timerTaskMinute.cancel();
            timerTaskMinute = null;
        }

    }

    /**
     * Handles one waiting tick: it adds a minute to the waiting total, writes it to the field
     * while waiting is on, then fetches prices, which reprices through getVehiclePrice's callback.
     */
    private void timerForMinuteForApiCall() {
        if (oneMinuteMiles == 0 || oneMinuteMiles == 0.1) {
            if (isStop){
                // Only a tick already posted when waiting stopped gets here: the field is left
                // alone and the minute is added to totalWatingTime instead.
                waitingTime = totalWatingTime;
                waitingTime = waitingTime * 60;
            }else {
                // For example, field "4" with totalWatingTime 0 gives 240 seconds; adding 60 makes
                // 300, so 5 minutes are written back and the carry is cleared. An empty field
                // skips this, and the minute is added to whatever waitingTime held from the
                // previous tick.
                if (!edtWaitingTime.getText().toString().equals("")) {
                    waitingTime = Integer.parseInt(edtWaitingTime.getText().toString());
                    waitingTime = waitingTime + totalWatingTime;
                    waitingTime = waitingTime * 60;
                }
            }
            // Adds the counted minute in seconds; dividing by 60 below turns 300 into 5.
            waitingTime = waitingTime + 60;
            totalWatingTime = waitingTime/60;
            Log.v("totalWaitingTime", "" + totalWatingTime);
            // A minute counted while stopped stays in totalWatingTime and is added to the field
            // value on the next counted tick.
            if (!isStop) {
                edtWaitingTime.setText("" + totalWatingTime);
                totalWatingTime = 0;
            }
        }
        oneMinuteMiles = 0;

        // Fetches prices again, so the waiting rate the server returns applies from the next
        // minute on.
        getVehiclePrice();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("", "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("", "");
    }

    /**
     * Sends the meter fare, extra charge, discount percent, waiting charge and waiting minutes for
     * the job, all as text. When the reply has a body, the fare is shown large in a dialog, and OK
     * opens the completed screen for the job and closes the meter.
     */
    public void callUpdatemeterfare(String type, String officeName, String job_ID, String calculate_asper_meter, String extra_charges, String discount, final String finalWaiteCharge, String waitingTime) {
        ServiceGenerator.getService().updatemeterfare(type, officeName, job_ID, calculate_asper_meter, extra_charges, discount, finalWaiteCharge, waitingTime).enqueue(new retrofit2.Callback<UpdatemeterfareResoponse>() {
            @Override
            public void onResponse(Call<UpdatemeterfareResoponse> call, retrofit2.Response<UpdatemeterfareResoponse> response) {
                // An error status has no body: its status text is shown, as a failure shows its error.
                if (response.body() == null) {
                    Toast.makeText(Meter.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Updatemeterfare getData = response.body().getdATA().get(0);
                AlertDialog.Builder builder = new AlertDialog.Builder(Meter.this);
                TextView myMsg = new TextView(Meter.this);
                myMsg.setTextSize(45);
                // Shows aDoublePrice as it stands when the reply arrives, to two decimals.
                myMsg.setText("\n"+"\n"+String.format("%.2f", aDoublePrice)+"\n"+"\n");
                myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(myMsg);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Meter.this, CompletedActivity.class);
                                i.putExtra("job_id", job_ID);
                                startActivity(i);
                                finish();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            @Override
            public void onFailure(Call<UpdatemeterfareResoponse> call, Throwable t) {
                Toast.makeText(Meter.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads both inputs again so the values sent match the fields. They must hold numbers that
     * Double.parseDouble accepts, and an empty field means 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFinish) {
            if (!tvExtraCharge.getText().toString().equals("")) {
                extraCharge = Double.parseDouble(tvExtraCharge.getText().toString());
            } else {
                extraCharge = 0;
            }
            if (edtDiscount.getText().toString().equals("")) {
                finalDiscount = 0;
                // Only the empty-discount case refreshes tvTotal before sending.
                tvTotal.setText("" + String.format("%.2f", aDoublePrice));
            } else {
                finalDiscount = Double.parseDouble(edtDiscount.getText().toString());
            }
            callUpdatemeterfare(Constants.updatemeterfare, officeName, jobId, "" + aDoublePrice, "" + extraCharge, "" + finalDiscount, "" + finalWaiteCharge, edtWaitingTime.getText().toString());
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Going offline stops the blinking distance label and shows a warning; reconnecting
        // restarts the blink. The meter keeps running either way.
        if (!isConnected) {
            tvDistancet.clearAnimation();
            Toast.makeText(Meter.this, "Internet is unavailable", Toast.LENGTH_SHORT).show();
        } else {
            tvDistancet.startAnimation(animBlink);
        }
    }

    /**
     * Fetches pricing for the office, current vehicle type and job. On RESULT "OK" it takes the
     * minimum price and waiting rate from DATA, rebuilds mileRanges from Miles and reprices. A
     * missing DATA or Miles array returns before repricing, and other replies and failures go only
     * to the library's default handlers.
     */
    public void getVehiclePrice() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        RequestParams requestParams = new RequestParams();
        requestParams.put("office_name", sh.getString("office_name", ""));
        requestParams.put("type", Constants.vehicle_mileage_price);
        requestParams.put("vehicle_type", vehicleType);
        requestParams.put("job_id", jobId);
        Log.v("requestParams", requestParams.toString());
        client.get(Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
                super.onSuccess(statusCode, headers, responses);
                if (responses == null)
                    return;
                Log.v("asfsafasf", responses.toString());

                if (responses.optString("RESULT").equalsIgnoreCase("OK")) {
                    JSONArray dataArray = responses.optJSONArray("DATA");
                    if (dataArray == null)
                        return;

                    // Every pass reads the same two objects, so the minimum price comes from
                    // DATA[0] and the waiting rate from DATA[1]; DATA is expected to hold at least
                    // two objects.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        minimun_price = dataArray.optJSONObject(0).optString("minimun_price");
                        waiting_charges = dataArray.optJSONObject(1).optString("waiting_charges");
                    }
                    // A missing or JSON-null minimum, which optString returns as "null", becomes
                    // "0.0" so parseDouble in getTotalPrice succeeds.
                    if (TextUtils.isEmpty(minimun_price) || minimun_price.equalsIgnoreCase("null")) {
                        minimun_price = "0.0";
                    }
                    JSONArray dataArray2 = responses.optJSONArray("Miles");
                    if (dataArray2 == null)
                        return;
                    // Cleared first so each fetch replaces the tiers instead of adding to them.
                    mileRanges.clear();
                    for (int j = 0; j < dataArray2.length(); j++) {
                        JSONObject obj1 = dataArray2.optJSONObject(j);
                        range = obj1.optString("Range");
                        price = obj1.optString("price");
                        mileRanges.add(new MileRange(range, price));
                    }
                    getTotalPrice();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray responses) {
                super.onSuccess(statusCode, headers, responses);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responses) {
                super.onFailure(statusCode, headers, throwable, responses);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray responses) {
                super.onFailure(statusCode, headers, throwable, responses);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.v("asfsafasf", responseString);
            }
        });
    }

    /**
     * Recomputes the fare from the fields and the last fetched prices. It adds extra charge,
     * minimum price, waiting charge and the tiered distance charge, then subtracts the discount
     * percent, and writes tvTotal and the waiting-charge label.
     */
    void getTotalPrice() {
        if (edtDiscount.getText().toString().equals("")) {
            finalDiscount = 0;
        } else {
            finalDiscount = Double.parseDouble(edtDiscount.getText().toString());
        }
        if (!tvExtraCharge.getText().toString().equals("")) {
            extraCharge = Double.parseDouble(tvExtraCharge.getText().toString());
        } else {
            extraCharge = 0;
        }


        aDoublePrice = 0;
        aDoublePrice = extraCharge;


        aDoublePrice = aDoublePrice + Double.parseDouble(minimun_price);

        // Distance is read back from tvMiles, so that text must be a number; the running total and
        // the fare use the same value.
        double distanceFlat = Double.parseDouble(tvMiles.getText().toString().trim());
        // With no tiers yet, no total is shown and the waiting charge is not recomputed.
        if (mileRanges != null && mileRanges.size() > 0) {
            // Integer division, so the per-minute rate is truncated: waiting_charges "90"
            // gives 3 per minute and "45" gives 1. With 10 minutes waited at 3, the waiting
            // charge is 30, charged once for the trip.
            int waitingRatePerMinute = Integer.parseInt(waiting_charges) / 30;
            int finalWaitingCh = 0;
            if (!edtWaitingTime.getText().toString().isEmpty()) {
                finalWaitingCh = (Integer.parseInt(edtWaitingTime.getText().toString()) * waitingRatePerMinute);
            }
            finalWaiteCharge = finalWaitingCh;
            aDoublePrice = aDoublePrice + finalWaiteCharge;
            edtWaitingCharge.setText(""+finalWaitingCh);
            // Tiered pricing: each range charges its full width while more distance is left than
            // that width, and the remainder at that range's price. Example: ranges "0-3" at 2.0
            // and "3-10" at 1.5 with 5 miles gives 3 × 2.0 = 6.0, leaving 2 miles, then 2 × 1.5 =
            // 3.0. Ranges must arrive in ascending, contiguous order, because each step subtracts
            // that range's width from the remaining distance.
            for (int i = 0; i < mileRanges.size(); i++) {
                String[] separated = mileRanges.get(i).getRange().split("-");
                // Each range is text in the form "min-max", and only its width, max - min, is
                // used.
                if (separated != null && separated.length > 0) {
                    minMiles = Double.parseDouble(separated[0]);
                    maxMiles = Double.parseDouble(separated[1]);
                }
                double priceItem = Double.parseDouble(mileRanges.get(i).getPrice());
                // The test is strictly greater, so a distance equal to a tier's width is charged
                // in that tier and the loop stops.
                if (distanceFlat > maxMiles - minMiles) {
                    aDoublePrice = aDoublePrice + (maxMiles - minMiles) * priceItem;
                    distanceFlat = distanceFlat - (maxMiles - minMiles);

                } else {

                    aDoublePrice = aDoublePrice + (priceItem * distanceFlat);
                    break;

                }
            }

            // The discount is a percent of the whole sum, including the extra and waiting charges.
            // For example, extra 5, minimum 3, waiting 30 and distance 9 make 47; a discount of 10
            // takes off 4.7, leaving 42.30.
            aDoublePrice = aDoublePrice - ((finalDiscount * 0.01) * aDoublePrice);
            Log.v("aDoublePrice", "" + aDoublePrice + " : " + distanceFlat + " : " + maxMiles + " : " + minMiles);

            tvTotal.setText(String.format("%.2f", aDoublePrice));

        }
    }

    /**
     * Tells the server this driver will soon be clear, using the stored driver id and office. A
     * non-cancelable progress dialog covers the call and every success and failure handler
     * dismisses it. On RESULT "OK" the server's DATA msg is shown as a toast.
     */
    void callClearSoon() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        final ProgressDialog mProgress = new ProgressDialog(Meter.this);
        mProgress.setMessage("Please wait....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("driver_id", sh.getString("home_driver_id", ""));
        requestParams.put("office_name", sh.getString("office_name", ""));
        requestParams.put("type", "driver_soon_clear");
        client.get(Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
                super.onSuccess(statusCode, headers, responses);
                mProgress.dismiss();
                if (responses != null && responses.length() > 0) {
                    if (responses.optString("RESULT").equalsIgnoreCase("OK")) {
                        JSONObject object = responses.optJSONObject("DATA");
                        if (object != null && object.length() > 0) {
                            Toast.makeText(Meter.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (responses != null) {
                    Log.v("asAAAAAA", responses.toString());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray responses) {
                super.onSuccess(statusCode, headers, responses);
                mProgress.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject responses) {
                super.onFailure(statusCode, headers, throwable, responses);
                mProgress.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray responses) {
                super.onFailure(statusCode, headers, throwable, responses);
                mProgress.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mProgress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                mProgress.dismiss();
            }

            // Left empty, so retries and the start of the request give no extra output.
            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * The blink animation's events are not acted on.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
