/*
 * Loads the driver's live jobs from the server and shows them in two switchable lists, New and
 * Accepted, as an Android activity. onCreate binds the views and restores the last chosen tab from
 * Constants.showNewJobs. When Helper reports a connection, it also clears stored live jobs and
 * starts a Live_Job task. That task posts a request built from shared preferences on a background
 * thread, sorts each entry of the response's DATA array into mLiveJobsDataNew or
 * mLiveJobsDataAccepted by its job_status, and then attaches a JobsAdapter to each RecyclerView on
 * the UI thread. An urgent new job starts a repeating notification through the static myTask,
 * which every onCreate cancels and replaces, while two click listeners read a job id from a row,
 * open the next screen and finish this one.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarador.delivery.activities.ArrivedActivity;
import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.activities.PickedUpActivity;
import com.drarador.delivery.temppackage.JobsAdapter;
import com.drarador.delivery.temppackage.LiveJobsData;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields fall into three groups: the views and adapter, the two LiveJobsData lists that a load
 * fills, and parallel per-field String lists shaped the way New_Job_list takes them.
 */
public class Live_Jobs extends Activity {
    /**
     * Only used to call deleteAllLivejobs right before the online load in onCreate.
     */
    DatabaseHandler db;
    TextView tvCountAccept,menu,tvCountNew,result_count;
    LinearLayout tvNewJob,not_available,tvAcceptedJob;
    RecyclerView new_job,accepted_job;
    /**
     * Holds whichever JobsAdapter onPostExecute built last; showNewJobs writes the New count only
     * once this is non-null.
     */
    JobsAdapter jobsAdapter;

    List<LiveJobResult> mLivejobslist = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Default shared preferences; the request reads its base address, "home_driver_id" and
     * "office_name" from here, each defaulting to "" when absent.
     */
    SharedPreferences sh;
    int f, g;
    LiveJobResult livejob;
    private ProgressDialog mProgress;
    /**
     * Set to false by onPostExecute whenever either loaded list has at least one job.
     */
    Boolean isoffline = false;

    /**
     * Parallel lists for one job set: index i in every list describes the same job, which is how
     * New_Job_list reads them in getView.
     */
    ArrayList<String> job_id_1 = new ArrayList<String>();
    ArrayList<String> name_1 = new ArrayList<String>();
    ArrayList<String> mobile_1 = new ArrayList<String>();
    ArrayList<String> job_date_1 = new ArrayList<String>();
    ArrayList<String> job_time_1 = new ArrayList<String>();
    ArrayList<String> pickup_1 = new ArrayList<String>();
    ArrayList<String> via_1 = new ArrayList<String>();
    ArrayList<String> destination_1 = new ArrayList<String>();
    ArrayList<String> vehicle_type_1 = new ArrayList<String>();
    ArrayList<String> payment_type_1 = new ArrayList<String>();
    ArrayList<String> fare_1 = new ArrayList<String>();
    ArrayList<String> note_1 = new ArrayList<String>();
    ArrayList<String> flight_no_1 = new ArrayList<String>();
    ArrayList<String> driver_id_1 = new ArrayList<String>();
    ArrayList<String> status_1 = new ArrayList<String>();
    ArrayList<String> job_status_1 = new ArrayList<String>();
    ArrayList<String> caller_1 = new ArrayList<String>();
    ArrayList<String> gratuity_1 = new ArrayList<String>();
    ArrayList<String> carpark_1 = new ArrayList<String>();
    ArrayList<String> wttime_1 = new ArrayList<String>();
    ArrayList<String> waitingTimeAL_1 = new ArrayList<String>();
    ArrayList<String> extras_1 = new ArrayList<String>();
    ArrayList<String> luggage_1 = new ArrayList<String>();
    ArrayList<String> numpeople_1 = new ArrayList<String>();
    ArrayList<String> meter_1 = new ArrayList<String>();
    ArrayList<String> stop1_1 = new ArrayList<String>();
    ArrayList<String> stop2_1 = new ArrayList<String>();
    ArrayList<String> stop3_1 = new ArrayList<String>();
    ArrayList<String> NameList_1 = new ArrayList<>();
    ArrayList<String> mobilenolist_1 = new ArrayList<>();
    ArrayList<String> dispatchlist_1 = new ArrayList<>();
    ArrayList<String> telephonelist_1 = new ArrayList<String>();
    ArrayList<String> payment_r_1 = new ArrayList<String>();
    ArrayList<String> commission_f_1 = new ArrayList<String>();
    ArrayList<String> child_seat_1 = new ArrayList<String>();
    ArrayList<String> vehicle_chair_1 = new ArrayList<String>();
    ArrayList<String> no_of_cars_1 = new ArrayList<String>();
    ArrayList<String> urgent_job_1 = new ArrayList<String>();

    /**
     * A second parallel set holding the same fields as the _1 lists; the same index rule applies
     * within this set.
     */
    ArrayList<String> job_id_2 = new ArrayList<String>();
    ArrayList<String> name_2 = new ArrayList<String>();
    ArrayList<String> mobile_2 = new ArrayList<String>();
    ArrayList<String> job_date_2 = new ArrayList<String>();
    ArrayList<String> job_time_2 = new ArrayList<String>();
    ArrayList<String> pickup_2 = new ArrayList<String>();
    ArrayList<String> via_2 = new ArrayList<String>();
    ArrayList<String> destination_2 = new ArrayList<String>();
    ArrayList<String> vehicle_type_2 = new ArrayList<String>();
    ArrayList<String> payment_type_2 = new ArrayList<String>();
    ArrayList<String> fare_2 = new ArrayList<String>();
    ArrayList<String> meter_2 = new ArrayList<String>();
    ArrayList<String> note_2 = new ArrayList<String>();
    ArrayList<String> flight_no_2 = new ArrayList<String>();
    ArrayList<String> driver_id_2 = new ArrayList<String>();
    ArrayList<String> status_2 = new ArrayList<String>();
    ArrayList<String> job_status_2 = new ArrayList<String>();
    ArrayList<String> caller_2 = new ArrayList<String>();
    ArrayList<String> gratuity_2 = new ArrayList<String>();
    ArrayList<String> carpark_2 = new ArrayList<String>();
    ArrayList<String> wttime_2 = new ArrayList<String>();
    ArrayList<String> waitingTimeAL_2 = new ArrayList<String>();
    ArrayList<String> extras_2 = new ArrayList<String>();
    ArrayList<String> luggage_2 = new ArrayList<String>();
    ArrayList<String> numpeople_2 = new ArrayList<String>();
    ArrayList<String> stop1_2 = new ArrayList<String>();
    ArrayList<String> stop2_2 = new ArrayList<String>();
    ArrayList<String> stop3_2 = new ArrayList<String>();
    ArrayList<String> NameList_2 = new ArrayList<>();
    ArrayList<String> mobilenolist_2 = new ArrayList<>();
    ArrayList<String> dispatchlist_2 = new ArrayList<>();
    ArrayList<String> telephonelist_2 = new ArrayList<String>();
    ArrayList<String> payment_r_2 = new ArrayList<String>();
    ArrayList<String> commission_f_2 = new ArrayList<String>();
    ArrayList<String> child_seat_2 = new ArrayList<String>();
    ArrayList<String> vehicle_chair_2 = new ArrayList<String>();
    ArrayList<String> no_of_cars_2 = new ArrayList<String>();
    ArrayList<String> urgent_job_2 = new ArrayList<String>();





    /**
     * The locals named dispatch in acceptedjobhandler and in the parsing loop shadow this field;
     * neither writes to it.
     */
    public String dispatch = "";
    /**
     * count starts as null while meter starts as ""; the parsing loop's local meter shadows this
     * field.
     */
    String count, meter = "";

    /**
     * Filled on the background thread in doInBackground and read on the UI thread by onPostExecute
     * and both show methods; the not_available retry swaps in fresh empty lists before it loads.
     */
    List<LiveJobsData> mLiveJobsDataAccepted = new ArrayList<>();
    List<LiveJobsData> mLiveJobsDataNew = new ArrayList<>();


    /**
     * Setup order matters: views and layout managers are bound before either show method touches
     * them, and the tab is shown before the load starts, so with both lists still empty
     * not_available stays visible until data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live__jobs);

        db=new DatabaseHandler(this);


        sh= PreferenceManager.getDefaultSharedPreferences(this);

        // Stops RingtoneService every time this screen is created, whether or not it was running.
        stopService(new Intent(getApplicationContext(), RingtoneService.class));

        not_available = findViewById(R.id.not_available);
        tvNewJob = findViewById(R.id.tvNewJob);
        tvCountAccept = findViewById(R.id.tvCountAccept);
        tvAcceptedJob = findViewById(R.id.tvAcceptedJob);
        tvCountNew = findViewById(R.id.tvCountNew);
        result_count = findViewById(R.id.result_count);

        new_job = findViewById(R.id.list_new_job);
        accepted_job = findViewById(R.id.list_Accepted_job);
        // Both lists scroll vertically; a RecyclerView needs its layout manager before it can lay
        // out the adapters that onPostExecute sets.
        new_job.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        accepted_job.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        getIntent();

        // A cancelled TimerTask cannot be scheduled again, and Timer.schedule rejects a task that
        // is already scheduled, so a fresh task is made here for this screen's loads.
        if (myTask != null) myTask.cancel();
        myTask = new myTimerTask();

        menu=(TextView)findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Driver_Menu, clearing the activities above it if it is already in the
                // stack, and closes this screen.
                Intent in=new Intent(Live_Jobs.this,Driver_Menu.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                Live_Jobs.this.finish();

            }
        });

        not_available.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the load in onCreate, this retry skips both the connection check and the
                // database delete; the fresh empty lists drop old data before the task starts.
                mLiveJobsDataAccepted = new ArrayList<>();
                mLiveJobsDataNew = new ArrayList<>();
                new Live_Job().execute();
            }
        });

        // Constants.showNewJobs is static and both show methods write it, so the tab chosen last
        // is reopened here.
        if(Constants.showNewJobs){
            showNewJobs();
        }
        else{
            showAcceptedJobs();
        }


        // When offline, no load starts, so the lists stay empty and the screen keeps showing
        // not_available under the toast.
        if (Helper.checkInternetConnection(this)) {
            db.deleteAllLivejobs();
            new Live_Job().execute();


        } else {
            Toast toast= Toast.makeText(this, "You are using Offline Mode", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }

        // Tab switches only change visibility, colors and counts; they never reload data.
        tvNewJob.setOnClickListener(v -> {
            showNewJobs();
        });



        tvAcceptedJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAcceptedJobs();

            }
        });



    }

    /**
     * Takes the job id from the clicked row's job_id_1 text rather than from position, opens the
     * detail screen in a new task and finishes this one.
     */
    AdapterView.OnItemClickListener newjobhandler=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            String selectedid=((TextView)view.findViewById(R.id.job_id_1)).getText().toString();

            Intent in=new Intent(Live_Jobs.this, Job_Detail_New.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("job_id",selectedid);
            startActivity(in);
            Live_Jobs.this.finish();
        }
    };

    /**
     * Picks the next screen from the row's dispatch text: "4" opens ArrivedActivity, "0" or ""
     * opens PickedUpActivity, and "2" opens CompletedActivity. Any other value, for example "3",
     * keeps the default OnRouteActivity.
     */
    AdapterView.OnItemClickListener acceptedjobhandler=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            String selectedid=((TextView)view.findViewById(R.id.job_id_1)).getText().toString();
            String dispatch = ((TextView)view.findViewById(R.id.dispatch)).getText().toString();

            Intent in = new Intent(Live_Jobs.this, OnRouteActivity.class);

            if(dispatch.equals("4")){
               in = new Intent(Live_Jobs.this, ArrivedActivity.class);
            }
            else if(dispatch.equals("0") || dispatch.equals("")){
                in = new Intent(Live_Jobs.this, PickedUpActivity.class);
            }
            else if(dispatch.equals("2")){
                in = new Intent(Live_Jobs.this, CompletedActivity.class);
            }

            in.putExtra("job_id",selectedid);
            startActivity(in);
            Live_Jobs.this.finish();
        }
    };

    /**
     * One load: a blocking dialog while it runs, network access and JSON parsing off the UI
     * thread, then adapter binding back on the UI thread.
     */
    class Live_Job extends AsyncTask<String, String, String>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot dismiss this dialog; onPostExecute closes it through this field.
            mProgress = new ProgressDialog(Live_Jobs.this);
            mProgress.setMessage("Loading....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();

        }

        /**
         * All request parameters are appended as a query string to the stored base address. The
         * return value is always null, because onPostExecute reads the filled lists instead.
         */
        @Override
        protected String doInBackground(String... params) {
            try{
                //http client

                HttpClient httpclient = new DefaultHttpClient();

                // Logs the full request address, including driver id and office name, at error
                // level under the tag "Error".
                Log.e("Error", sh.getString("new_url_after_login", "")+"type=driver_job_details&driver_id="+ sh.getString("home_driver_id", "")+"&office_name="+
                        sh.getString("office_name", "")+"&device_type=android");

                //Post data
                HttpPost httppost = new HttpPost(sh.getString("new_url_after_login", "")+"type=driver_job_details&driver_id="+ sh.getString("home_driver_id", "")
                        +"&office_name="+ sh.getString("office_name", "")+"&device_type=android");
                httppost.setHeader("content-type", "application/json");

                //Response
                HttpResponse response;

                //convert response to string
                response = httpclient.execute(httppost);
                String responseText = null;
                // Reads the whole response body into a single string before any parsing.
                responseText = EntityUtils.toString(response.getEntity());

                // The body must parse as a JSON object, or the catch below ends the load before
                // any list is touched.
                JSONObject jsonobject=new JSONObject(responseText);


                Log.e("MenuItemArray", jsonobject.toString());

                // getJSONArray throws when "DATA" is missing or is not an array, and it runs
                // before the two clears, so in that case the lists keep whatever they held before
                // this load.
                menuitemArray = jsonobject.getJSONArray("DATA");
                mLiveJobsDataAccepted.clear();
                mLiveJobsDataNew.clear();


                // Each field is read with optString, which gives "" for a missing key, so absent
                // fields reach LiveJobsData as empty strings.
                for(int i=0;i<menuitemArray.length();i++){
                    JSONObject c = menuitemArray.getJSONObject(i);
                    String job_id = c.optString("job_id");

                    String name =c.optString("name");
                    String mobile =c.optString("mobile");
                    String telephone =c.optString("telephone");
                    String job_date = c.optString("job_date");
                    String job_time = c.optString("job_time");

                    String no_of_hours = c.optString("no_of_hours");
                    String pickup = c.optString("pickup");
                    String pickup_lat = c.optString("pickup_lat");
                    String pickup_long = c.optString("pickup_long");
                    String via_address1 = c.optString("via_address1");
                    String via_address2 = c.optString("via_address2");
                    String via_address3 = c.optString("via_address3");
                    String via_address4 = c.optString("via_address4");
                    String via_address5 = c.optString("via_address5");
                    String via_address6 = c.optString("via_address6");
                    String via_address7 = c.optString("via_address7");
                    String via_address8 = c.optString("via_address8");


                    String passenger1 = c.optString("passenger1");
                    String passenger2 = c.optString("passenger2");
                    String passenger3 = c.optString("passenger3");
                    String passenger4 = c.optString("passenger4");
                    String passenger5 = c.optString("passenger5");
                    String passenger6 = c.optString("passenger6");
                    String passenger7 = c.optString("passenger7");
                    String passenger8 = c.optString("passenger8");
                    String mobile1 = c.optString("mobile1");
                    String mobile2 = c.optString("mobile2");
                    String mobile3 = c.optString("mobile3");
                    String mobile4 = c.optString("mobile4");
                    String mobile5 = c.optString("mobile5");
                    String mobile6 = c.optString("mobile6");
                    String mobile7 = c.optString("mobile7");
                    String mobile8 = c.optString("mobile8");
                    String destination = c.optString("destination");
                    String dropoff_lat = c.optString("dropoff_lat");
                    String dropoff_long = c.optString("dropoff_long");
                    String vehicle_id = c.optString("vehicle_id");
                    String vehicle_type = c.optString("vehicle_type");
                    String payment_type = c.optString("payment_type");
                    String fare = c.optString("fare");
                    String note = c.optString("note");
                    String flight_no = c.optString("flight_no");
                    String caller = c.optString("caller");
                    String gratuity = c.optString("gratuity");
                    String car_park = c.optString("car_park");
                    String toll_charge = c.optString("toll_charge");
                    String dulez = c.optString("dulez");
                    String wttime = c.optString("wttime");
                    String wttime_val = c.optString("wttime_val");
                    String luggage = c.optString("luggage");
                    String hand_luggage = c.optString("hand_luggage");
                    String otherref = c.optString("otherref");
                    String incentive_val = c.optString("incentive_val");
                    String calc_value = c.optString("calc_value");
                    String num_of_people = c.optString("num_of_people");
                    String extras = c.optString("extras");
                    String meter = c.optString("meter");
                    String driver_id = c.optString("driver_id");
                    String status = c.optString("status");
                    String job_status = c.optString("job_status");

                    String stop1 = c.optString("stop1");
                    String stop2 =c.optString("stop2");
                    String stop3 = c.optString("stop3");
                    String dispatch = c.optString("dispatch");
                    String payment_r = c.optString("payment_r");
                    String commission_f = c.optString("commission_f");
                    String child_seat = c.optString("child_seat");
                    String vehicle_chair =c.optString("vehicle_chair");
                    String no_of_cars = c.optString("no_of_cars");
                    String urgent_job = c.optString("urgent_job");

                    String cust_group_name = c.optString("cust_group_name");
                    String discount = c.optString("discount");
                    String bookingfees = c.optString("bookingfees");
                    String source = c.optString("source");

                    // job_status is compared ignoring case: "Accepted" goes to the accepted list,
                    // "New" to the new list, and any other status to neither. Both constructor
                    // calls pass the same positional argument list, so any field change must be
                    // made in both.
                    if(job_status.equalsIgnoreCase("Accepted")){
                        mLiveJobsDataAccepted.add(new LiveJobsData(fare,driver_id,urgent_job,wttime,dispatch,discount,via_address1,via_address2,source,
                                child_seat,no_of_hours,via_address7,via_address8,via_address3,flight_no,via_address4,luggage,via_address5,
                                via_address6,no_of_cars,calc_value,toll_charge,meter,telephone,num_of_people,bookingfees,payment_r,otherref,
                                job_status,payment_type,job_time,hand_luggage,name,car_park,incentive_val,status,note,job_date,dulez,mobile1,destination,
                                gratuity,extras,mobile8,mobile7,mobile6,mobile5,wttime_val,mobile4,mobile3,mobile2,commission_f,pickup_long,
                                pickup_lat,vehicle_id,passenger5,passenger4,passenger3,passenger2,passenger8,dropoff_long,stop1,passenger7
                                ,dropoff_lat,passenger6,mobile,pickup,vehicle_type,cust_group_name,passenger1,caller,job_id,stop2,stop3,vehicle_chair));
                    }if(job_status.equalsIgnoreCase("New")){
                        mLiveJobsDataNew.add(new LiveJobsData(fare,driver_id,urgent_job,wttime,dispatch,discount,via_address1,via_address2,source,
                                child_seat,no_of_hours,via_address7,via_address8,via_address3,flight_no,via_address4,luggage,via_address5,
                                via_address6,no_of_cars,calc_value,toll_charge,meter,telephone,num_of_people,bookingfees,payment_r,otherref,
                                job_status,payment_type,job_time,hand_luggage,name,car_park,incentive_val,status,note,job_date,dulez,mobile1,destination,
                                gratuity,extras,mobile8,mobile7,mobile6,mobile5,wttime_val,mobile4,mobile3,mobile2,commission_f,pickup_long,
                                pickup_lat,vehicle_id,passenger5,passenger4,passenger3,passenger2,passenger8,dropoff_long,stop1,passenger7
                                ,dropoff_lat,passenger6,mobile,pickup,vehicle_type,cust_group_name,passenger1,caller,job_id,stop2,stop3,vehicle_chair));
                    }

                    // getString is used here instead of optString, so a job without "urgent_job"
                    // or "job_status" throws. The outer catch then ends the loop, and later
                    // entries in DATA are not parsed. The urgent test needs "yes" and "new",
                    // compared case-insensitively. Only the first urgent job schedules the alert.
                    if(c.getString("urgent_job").toString().equalsIgnoreCase("yes") && c.getString("job_status").toString().equalsIgnoreCase("new") && urgentJobId == null){
                        urgentJobId = job_id;
                        // first notification after 200 milliseconds, then repeated
                        // every 10 seconds
                        new Timer().schedule(myTask, 200, 10000);
                    }



                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // onPostExecute ignores this value.
            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before binding, so it closes even when binding fails.
            mProgress.dismiss();
            // Any exception while binding lands in the empty catch below and is dropped.
            try{
                // An adapter is replaced only when its list is non-empty. An empty result takes
                // the previous adapter and rows away and sets its count to (0). When both lists
                // have jobs, showNewJobs runs last, so the New tab ends up selected. jobsAdapter is
                // then left holding the New-jobs adapter.
                if(mLiveJobsDataAccepted != null && mLiveJobsDataAccepted.size() > 0){
                    isoffline = false;
                    jobsAdapter = new JobsAdapter(mLiveJobsDataAccepted,Live_Jobs.this);
                    accepted_job.setAdapter(jobsAdapter);
                    showAcceptedJobs();
                }else{
                    accepted_job.setAdapter(null);
                    tvCountAccept.setText("(0)");
                }
                if(mLiveJobsDataNew != null && mLiveJobsDataNew.size() > 0){
                    isoffline = false;
                    jobsAdapter = new JobsAdapter(mLiveJobsDataNew,Live_Jobs.this);
                    new_job.setAdapter(jobsAdapter);
                    showNewJobs();
                }else{
                    new_job.setAdapter(null);
                    tvCountNew.setText("(0)");
                }
            }catch (Throwable e){

            }



        }
    }

    /**
     * Inflates R.menu.live__jobs into the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.live__jobs, menu);
        return true;
    }

    /**
     * action_settings is consumed with no action, and every other item falls through to the
     * default handling.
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

    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes this activity; Driver_Menu is then started with
        // CLEAR_TOP, and finish is called again.
        super.onBackPressed();
        Intent in=new Intent(Live_Jobs.this,Driver_Menu.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        Live_Jobs.this.finish();
    }




    /**
     * Row adapter over parallel String lists. The row count comes from job_id_11, so every other
     * list must hold at least that many entries, or getView throws IndexOutOfBoundsException for
     * the later rows.
     */
    public class New_Job_list extends ArrayAdapter<String>{

        public ArrayList<String> job_id_11,name_11,mobile_11,job_date_11,job_time_11,pickup_11,via_11,destination_11,vehicle_type_11,
                payment_type_11,fare_11,note_11,flight_no_11,driver_id_11,status_11,job_status_11,caller_11,gratuity_11,carpark_11,
                wttime_11,extras_11,luggage_11,numpeople_11,meter_11,stop1_11,stop2_11,stop3_11,telephonelist_11,payment_r_11,commission_f_11,
                child_seat_11,vehicle_chair_11,no_of_cars_11,urgent_job_11;
        Activity context;
        /**
         * Shadows the outer class's dispatchlist_2; getView reads the dispatch text from this
         * field.
         */
        ArrayList<String> dispatchlist_2;


        /**
         * Each field keeps the list object passed in. In the parameter order, the dispatch list
         * comes between stop3 and the telephone list.
         */
        public New_Job_list(Activity context,ArrayList<String> job_id_11,ArrayList<String> name_11,ArrayList<String> mobile_11,ArrayList<String> job_date_11,ArrayList<String> job_time_11,ArrayList<String> pickup_11,
                           ArrayList<String> via_11,ArrayList<String> destination_11,ArrayList<String> vehicle_type_11,ArrayList<String> payment_type_11,ArrayList<String> fare_11,ArrayList<String> note_11,
                           ArrayList<String> flight_no_11,ArrayList<String> driver_id_11,ArrayList<String> status_11,ArrayList<String> job_status_11,ArrayList<String> caller_11,ArrayList<String> gratuity_11,ArrayList<String> carpark_11,
                           ArrayList<String> wttime_11,ArrayList<String> extras_11,ArrayList<String> luggage_11,ArrayList<String> numpeople_11,ArrayList<String> meter_11,ArrayList<String> stop1_11,ArrayList<String> stop2_11,
                           ArrayList<String> stop3_11,ArrayList<String> dispatchlist_2,ArrayList<String> telephonelist_11,ArrayList<String> payment_r_11,ArrayList<String> commission_f_11,ArrayList<String> child_seat_11,
                           ArrayList<String> vehicle_chair_11,ArrayList<String> no_of_cars_11,ArrayList<String> urgent_job_11) {
            // ArrayAdapter takes job_id_11 as its data, so the count and the item at each position
            // follow that list.
            super(context, R.layout.live_job_list_row, job_id_11);
            this.context = context;
            this.dispatchlist_2 = dispatchlist_2;
            this.job_id_11 = job_id_11;
            this.name_11 = name_11;
            this.mobile_11 = mobile_11;
            this.job_date_11 = job_date_11;
            this.job_time_11 = job_time_11;
            this.pickup_11 = pickup_11;
            this.via_11 = via_11;
            this.destination_11 = destination_11;
            this.vehicle_type_11 = vehicle_type_11;
            this.payment_type_11= payment_type_11;
            this.fare_11 = fare_11;
            this.note_11 = note_11;
            this.flight_no_11 = flight_no_11;
            this.driver_id_11 = driver_id_11;
            this.status_11 = status_11;
            this.job_status_11 = job_status_11;
            this.caller_11 = caller_11;
            this.gratuity_11 = gratuity_11;
            this.carpark_11 = carpark_11;
            this.wttime_11 = wttime_11;
            this.extras_11 = extras_11;
            this.luggage_11 = luggage_11;
            this.numpeople_11 = numpeople_11;
            this.meter_11 = meter_11;
            this.stop1_11 = stop1_11;
            this.stop2_11 = stop2_11;
            this.stop3_11 = stop3_11;
            this.telephonelist_11 = telephonelist_11;
            this.payment_r_11 = payment_r_11;
            this.commission_f_11 = commission_f_11;
            this.child_seat_11 = child_seat_11;
            this.vehicle_chair_11 = vehicle_chair_11;
            this.no_of_cars_11 = no_of_cars_11;
            this.urgent_job_11 = urgent_job_11;
        }

        /**
         * Reuses a row view when one is given, so child views are looked up only on first
         * inflation and then cached in a ViewHolder stored as the view's tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = context.getLayoutInflater();
            if (view == null) {
                view = inflater.inflate(R.layout.live_job_list_row, parent, false);
                holder = new ViewHolder();


                holder.job_id_1 = (TextView)view.findViewById(R.id.job_id_1);
                holder.name_1 = (TextView)view.findViewById(R.id.Name);
                holder.mobile_1 = (TextView)view.findViewById(R.id.mobile);
                holder.job_date_1 = (TextView)view.findViewById(R.id.date);
                holder.job_time_1 = (TextView)view.findViewById(R.id.time);
                holder.pickup_1 = (TextView)view.findViewById(R.id.pick_up);
                holder.via_1 = (TextView)view.findViewById(R.id.via);
                holder.destination_1 = (TextView)view.findViewById(R.id.destination);
                holder.vehicle_type_1 = (TextView)view.findViewById(R.id.vehicle_type_1);
                holder.payment_type_1 = (TextView)view.findViewById(R.id.payment_type);
                holder.fare_1 = (TextView)view.findViewById(R.id.fare);
                holder.note_1 = (TextView)view.findViewById(R.id.note_1);
                holder.flight_no_1 = (TextView)view.findViewById(R.id.flight_no_1);
                holder.job_status_1 = (TextView)view.findViewById(R.id.job_status_1);
                holder.driver_id_1 = (TextView)view.findViewById(R.id.driver_id_1);
                holder.job_status_1 = (TextView)view.findViewById(R.id.job_status_1);
                holder.caller_1 = (TextView)view.findViewById(R.id.caller_1);
                holder.gratuity_1 = (TextView)view.findViewById(R.id.gratuity_1);
                holder.carpark_1 = (TextView)view.findViewById(R.id.carpark_1);
                holder.wttime_1 = (TextView)view.findViewById(R.id.wttime_1);
                holder.extras_1 = (TextView)view.findViewById(R.id.extras_1);
                holder.luggage_1 = (TextView)view.findViewById(R.id.luggage_1);
                holder.numpeople_1 = (TextView)view.findViewById(R.id.numpeople_1);

                holder.telephone = (TextView)view.findViewById(R.id.telephone);
                holder.meter_1 = (TextView)view.findViewById(R.id.meter);
                holder.stop1 = (TextView)view.findViewById(R.id.txtstop1);
                holder.stop2 = (TextView)view.findViewById(R.id.txtstop2);
                holder.stop3 = (TextView)view.findViewById(R.id.txtstop3);

                holder.dispatch = (TextView)view.findViewById(R.id.dispatch);
                holder.payment_r = (TextView)view.findViewById(R.id.payment_r);
                holder.commission_f = (TextView)view.findViewById(R.id.commission_f);
                holder.child_seat = (TextView)view.findViewById(R.id.child_seat);
                holder.vehicle_chair = (TextView)view.findViewById(R.id.vehicle_chair);
                holder.no_of_cars = (TextView)view.findViewById(R.id.no_of_cars);


                holder.viaLinear = (LinearLayout)view.findViewById((R.id.viaRel));
                holder.linearPickUp = (LinearLayout)view.findViewById((R.id.linear_pickup));
                holder.linearStp1 = (LinearLayout)view.findViewById((R.id.linearStop1));
                holder.linearStp2 = (LinearLayout)view.findViewById((R.id.linearStop2));
                holder.linearStp3 = (LinearLayout)view.findViewById((R.id.linearStop3));
                holder.linearDestination = (LinearLayout)view.findViewById((R.id.linearDestination));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every setText below reads the same position from a different parallel list.
            holder.job_id_1.setText(job_id_11.get(position).toString());
            holder.job_date_1.setText(job_date_11.get(position).toString());
            holder.job_time_1.setText(job_time_11.get(position).toString());
            holder.pickup_1.setText(pickup_11.get(position).toString());
            holder.vehicle_type_1.setText(vehicle_type_11.get(position).toString());
            holder.payment_type_1.setText(payment_type_11.get(position).toString());
            holder.fare_1.setText(fare_11.get(position).toString());
            holder.note_1.setText(note_11.get(position).toString());
            holder.flight_no_1.setText(flight_no_11.get(position).toString());
            holder.driver_id_1.setText(driver_id_11.get(position).toString());
            holder.job_status_1.setText(job_status_11.get(position).toString());
            holder.caller_1.setText(caller_11.get(position).toString());
            holder.gratuity_1.setText(gratuity_11.get(position).toString());
            holder.carpark_1.setText(carpark_11.get(position).toString());
            holder.wttime_1.setText(wttime_11.get(position).toString());
            holder.extras_1.setText(extras_11.get(position).toString());
            holder.luggage_1.setText(luggage_11.get(position).toString());
            holder.numpeople_1.setText(numpeople_11.get(position).toString());
            holder.meter_1.setText(meter_11.get(position).toString());
            // Writes to the TextView with id dispatch, the same view acceptedjobhandler reads to
            // choose the next screen.
            holder.dispatch.setText(dispatchlist_2.get(position).toString());
            holder.telephone.setText(telephonelist_11.get(position).toString());
            holder.payment_r.setText(payment_r_11.get(position).toString());
            holder.commission_f.setText(commission_f_11.get(position).toString());
            holder.child_seat.setText(child_seat_11.get(position).toString());
            holder.vehicle_chair.setText(vehicle_chair_11.get(position).toString());
            holder.no_of_cars.setText(no_of_cars_11.get(position).toString());

            // The red highlight needs urgent "yes" and job status "new", both ignoring case. For
            // example, "YES" with "New" paints the row red, while "yes" with "Accepted", or "no"
            // or "", leaves the background untouched.
            if(!urgent_job_11.get(position).toString().equalsIgnoreCase("no") && !urgent_job_11.get(position).toString().equals("") && urgent_job_11.get(position).equalsIgnoreCase("yes")){
                if(job_status_11.get(position).toString().equalsIgnoreCase("new"))
                {
                    view.setBackgroundColor(Color.RED);
                }
            }
            Log.e("New Jobs : ", urgent_job_11.get(position).toString());

            // An empty via, destination or stop hides its whole container with GONE instead of
            // showing a blank line.
            if(!via_11.get(position).toString().equals("")){
                holder.via_1.setText(via_11.get(position).toString());

            }
            else {
                holder.viaLinear.setVisibility(View.GONE);
            }
            if(!destination_11.get(position).toString().equals("")){
                holder.destination_1.setText(destination_11.get(position).toString());
            }
            else {
                holder.linearDestination.setVisibility(View.GONE);
            }
            if(!stop1_11.get(position).toString().equals(""))
            {
                holder.stop1.setText(stop1_11.get(position).toString());
            }else
            {
                holder.linearStp1.setVisibility(View.GONE);
            }
            if(!stop2_11.get(position).toString().equals(""))
            {
                holder.stop2.setText(stop2_11.get(position).toString());
            }
            else {
                holder.linearStp2.setVisibility(View.GONE);
            }
            if(!stop3_11.get(position).toString().equals(""))
            {
                holder.stop3.setText(stop3_11.get(position).toString());
            }
            else {
                holder.linearStp3.setVisibility(View.GONE);
            }

            // Name and mobile get label prefixes; when the value is empty, the TextView itself is
            // hidden rather than a container.
            if(!name_11.get(position).toString().equals(""))
            {
                holder.name_1.setText("Account : "+name_11.get(position).toString());
                Log.e("New Job Name : ", name_11.get(position).toString());
            }else
            {
                holder.name_1.setVisibility(View.GONE);
            }
            if(!mobile_11.get(position).toString().equals(""))
            {
                holder.mobile_1.setText("Mobile Number : "+mobile_11.get(position).toString());
                Log.e("New Jobs Mob No : ", mobile_11.get(position).toString());
            }else
            {
                holder.mobile_1.setVisibility(View.GONE);
            }

            // Binding any row also re-runs the tab switch for the current flag, which refreshes
            // the counts and the not_available view.
            if (Constants.showNewJobs) {
                showNewJobs();
            } else {
                showAcceptedJobs();
            }

            return view;
        }



        /**
         * Holds one row's child views, so a reused row skips findViewById.
         */
        public class ViewHolder {

            TextView job_id_1,name_1,mobile_1,job_date_1,job_time_1,pickup_1,via_1,destination_1, vehicle_type_1,
                    payment_type_1,fare_1, note_1,flight_no_1,driver_id_1,status_1,job_status_1, caller_1,gratuity_1, carpark_1
                    ,wttime_1,extras_1,luggage_1,numpeople_1,meter_1, telephone, stop1,stop2,stop3,dispatch,payment_r,commission_f,
                    child_seat,vehicle_chair,no_of_cars;

            LinearLayout viaLinear,linearPickUp,linearStp1,linearStp2,linearStp3,linearDestination;


        }

    }
    /**
     * Marks New as the chosen tab and colors both headers. With jobs present, it hides
     * not_available, and once jobsAdapter exists it writes the count, for example "(3)" for three
     * new jobs. An empty list shows not_available and hides the list.
     */
    private void showNewJobs() {
        Constants.showNewJobs = true;
        new_job.setVisibility(View.VISIBLE);
        accepted_job.setVisibility(View.GONE);
        tvNewJob.setBackgroundColor(ContextCompat.getColor(Live_Jobs.this,R.color.dashheader));
        tvAcceptedJob.setBackgroundColor(ContextCompat.getColor(Live_Jobs.this,android.R.color.black));

        if(mLiveJobsDataNew == null || mLiveJobsDataNew.size() > 0){
            not_available.setVisibility(View.GONE);
            new_job.setVisibility(View.VISIBLE);
            if(jobsAdapter != null){
                tvCountNew.setText("("+String.valueOf(mLiveJobsDataNew.size())+")");
            }
        }
        else{
            not_available.setVisibility(View.VISIBLE);
            new_job.setVisibility(View.GONE);
        }
    }
    /**
     * Works like showNewJobs for the Accepted tab, with two differences: the count is written
     * without checking jobsAdapter, and with an empty list accepted_job stays visible while
     * not_available is shown.
     */
    private void showAcceptedJobs() {
        Constants.showNewJobs = false;
        new_job.setVisibility(View.GONE);
        accepted_job.setVisibility(View.VISIBLE);
        tvNewJob.setBackgroundColor(ContextCompat.getColor(Live_Jobs.this,android.R.color.black));
        tvAcceptedJob.setBackgroundColor(ContextCompat.getColor(Live_Jobs.this,R.color.dashheader));
        if(mLiveJobsDataAccepted == null || mLiveJobsDataAccepted.size() > 0){
            tvCountAccept.setText("("+String.valueOf(mLiveJobsDataAccepted.size())+")");
            not_available.setVisibility(View.GONE);
        }
        else{
            not_available.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The DATA array of the most recent response, written on the task's background thread.
     */
    JSONArray menuitemArray;

    /**
     * Static, and replaced by each onCreate, which first cancels the task an earlier screen
     * scheduled, so only the newest load's alert repeats.
     */
    public static myTimerTask myTask;
    /** The first urgent new job found by a load, which the alert opens. */
    String urgentJobId;
    /**
     * Runs on the Timer's own thread, called from myTimerTask. It builds the notification from the
     * given context and points it at urgentJobId, which the first urgent new job set.
     */
    private void generateNotifocation(Context context, String tickerText){


        // Casting the millisecond clock to int keeps its low 32 bits. Calls 10,000 ms apart
        // therefore get ids 10,000 apart, so each repeat posts a separate notification instead of
        // replacing the previous one.
        long when = System.currentTimeMillis();
        String app_name=context.getResources().getString(R.string.app_name);
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);

        int version=Build.VERSION.SDK_INT;
        Intent intent=new Intent(context, Job_Detail_New.class).putExtra("job_id", urgentJobId);
        // Request code 0 and FLAG_UPDATE_CURRENT, so the held intent takes this urgent job's id.
        PendingIntent pend=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Below API 11 the old constructor is used: tickerText becomes the ticker text and there is no
        // content intent. The builder path ignores tickerText and uses the app name for both ticker and
        // title.
        if(version<11) {
            Notification notify = new Notification(R.drawable.urgent_notification, tickerText, 0);
            notify.flags=Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify((int)when,notify);
        }
        else {
            Notification notify=new Notification.Builder(context)
                    .setContentIntent(pend).setSmallIcon(R.drawable.urgent_notification)
                    .setTicker(app_name).setWhen(0).setAutoCancel(true).setContentTitle(app_name).build();

            // The alert sound is set on the built notification as an android.resource URI for raw
            // jobsound under the package name.
            notify.sound = Uri.parse("android.resource://com.drarador.delivery/" + R.raw.jobsound);
            notificationManager.notify(((int)when), notify);
        }


    }

    /**
     * run executes on the Timer's background thread each time the schedule fires, until a later
     * onCreate cancels the task. Its "HELLO" text reaches a notification only on the pre-11 path.
     */
    public class myTimerTask extends TimerTask {

        @Override
        public void run() {
            generateNotifocation(getApplicationContext(), "HELLO" );

        }
    }

}
