/*
 * Runs a booking form. onCreate binds the fields, prefills today's date and the current time,
 * reads the driver id and office name from the default shared preferences and requests the vehicle
 * types for that office. The vehicle response fills the spinner, and the chosen entry is kept in
 * vehicleType. Save checks the passenger name and pickup address, turns the check boxes into
 * yes/no strings and passes every field to callAddBooking. callAddBooking posts them and, when the
 * response has at least one DATA entry, shows that entry's message and closes the form. Exit
 * closes the form without sending anything.
 */
package com.drarador.delivery.changes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drarador.delivery.R;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.datetimeutil.TimePickerFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsActivity extends Activity implements View.OnClickListener {

    Button btnSave,btnExit;

    TimePickerFragment timePickerFragment;
    EditText edtAccountName,edtPassengerName, edtCustmorMobile, edtOtherRefrences, edtDate, edtTime, edtWaiting,
            edtLaugguage, edtHandLuggage, edtNotes,edtFair,edtPeople,edtStopOne,edtStopTwo,edtStopThree,edtCarPark,edtGratuity,edtBooking,edtHandExtra,
            edtFlightNo,edtViaAddress,edtDestinationAddress,edtJobType;

    AutoCompleteTextView edtLocation;
    /**
     * Replaced by the DATA list of each add-booking response that has at least one entry.
     */
    private List<AddBooking> addBooking = new ArrayList<>(0);
    /**
     * Replaced as a whole by each vehicle-type response before the spinner is rebuilt from it.
     */
    private List<Vehicle> vehicles = new ArrayList<>(0);

    CheckBox cbDriverAssigned,cbWheelChair,cbBabyChair,cbReceivedPayment;
    Spinner spVehicle;

    /**
     * Sent as the booking's vehicle type. It keeps this placeholder until the spinner reports a
     * selection. The spinner's prompt entry is turned into an empty string on save, but this
     * initial placeholder is sent unchanged.
     */
    String vehicleType = "no type selected";

    private String currentDate = "";
    private static final String TAG = CommentsActivity.class.getCanonicalName();
    SharedPreferences sh;

    /**
     * Both values are read once in onCreate and are empty when the preference is missing.
     * officeName chooses which vehicle types are requested and is also sent with the booking.
     */
    String driverId = "";
    String officeName = "";


    private double placeLate = 0;
    private double placeLong =  0;
    private static final int GOOGLE_API_CLIENT_ID = 0;
    /**
     * Formats the prefilled time as 24-hour HH:mm, the same shape the time picker writes with
     * %02d:%02d, so the field holds one format either way.
     */
    private static final DateFormat sdf = new SimpleDateFormat("HH:mm");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        sh = PreferenceManager.getDefaultSharedPreferences(this);
        cbDriverAssigned = findViewById(R.id.cbDriverAssign);
        cbWheelChair = findViewById(R.id.cbWheelChair);
        cbBabyChair = findViewById(R.id.cbBabyChair);
        cbReceivedPayment = findViewById(R.id.cbReceivedPayment);

        spVehicle = findViewById(R.id.spVehicle);


        // The prefilled date uses dd MMM yyyy, the same pattern the date picker's result is
        // rewritten into.
        currentDate = currentDate();

        driverId = sh.getString("home_driver_id","");
        officeName =  sh.getString("office_name", "");

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);

        edtAccountName = findViewById(R.id.edtAccountName);
        edtPassengerName = findViewById(R.id.edtPassengerName);
        edtCustmorMobile =  findViewById(R.id.edtCustmorMobile);
        edtOtherRefrences =  findViewById(R.id.edtOtherRefrences);
        edtLocation = findViewById(R.id.edtLocation);
        edtViaAddress = findViewById(R.id.edtViaAddress);
        edtStopOne = findViewById(R.id.edtStopOne);
        edtStopTwo = findViewById(R.id.edtStopTwo);
        edtStopThree = findViewById(R.id.edtStopThree);
        edtDestinationAddress = findViewById(R.id.edtDestinationAddress);
        edtNotes = findViewById(R.id.edtNotes);
        edtFair = findViewById(R.id.edtFair);

        edtDate =  findViewById(R.id.edtDate);
        edtDate.setText(currentDate);
        // Not focusable, so a tap opens the picker instead of the keyboard, and the text changes
        // only through the dialog or the prefill.
        edtDate.setFocusable(false);

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on today's date, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(CommentsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // set day of month , month and year value in the edit text
                                String date = dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year;


                                // The picker's month is zero-based, hence the +1 above. The
                                // d-M-yyyy string is parsed with dd-MM-yyyy, which also accepts
                                // single digits, and rewritten as dd MMM yyyy, with the month name
                                // in the device's default locale.
                                String inputPattern = "dd-MM-yyyy";
                                String outputPattern = "dd MMM yyyy";
                                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                Date newdate = null;
                                try {
                                    // If parsing fails, the field keeps its previous text.
                                    newdate = inputFormat.parse(date);
                                     date = outputFormat.format(newdate);

                                    edtDate.setText(date);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });


        edtWaiting =  findViewById(R.id.edtWaiting);

        edtTime =  findViewById(R.id.edtTime);
        edtTime.setFocusable(false);
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the current time, not on the time already in the field.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(CommentsActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {

                        // Zero-pads both parts with a fixed US locale, so hour 9 and minute 5 give
                        // 09:05 whatever the device's locale.
                        edtTime.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        edtFlightNo = findViewById(R.id.edtFlightNo);

        edtPeople = findViewById(R.id.edtPeople);
        edtLaugguage = findViewById(R.id.edtLaugguage);
        edtHandLuggage = findViewById(R.id.edtHandLuggage);


        edtCarPark = findViewById(R.id.edtCarPark);
        edtHandExtra = findViewById(R.id.edtHandExtra);
        edtGratuity = findViewById(R.id.edtGratuity);
        edtBooking =  findViewById(R.id.edtBooking);
        edtJobType = findViewById(R.id.edtJobType);

        Calendar calendar = Calendar.getInstance();
        // Prefills the current time; a later picker choice overwrites it.
        edtTime.setText(sdf.format(calendar.getTime()));


         // Runs after every view is bound, so spVehicle exists when the asynchronous response
         // arrives. Until then the spinner has no entries.
         callVehicleTypeApi(Constants.vehicle_type,officeName);


    }

    /**
     * Today's date as dd MMM yyyy, with the month name in the default locale.
     */
    private String currentDate(){
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date();
        System.out.println();

        return dateFormat.format(date);
    }

    private void selectTime() {

        timePickerFragment.setOnTimeSelectionListener(new TimePickerFragment.OnTimeSelectionListener() {
            @Override
            public void onTimeSelection(String time) {

                edtTime.setText(time);

            }
        });



    }

    /**
     * Rebuilds the spinner from vehicles, with a fixed prompt at position 0 followed by vehicle
     * types, and uses spinner_item for both the closed and the drop-down view. Exceptions in
     * either block are swallowed, so a failure while building the list leaves the adapter
     * unchanged but the listener is still attached.
     */
    private void initializeSpinnerData(){

        try {

            final List<String> vehiclelist = new ArrayList<>();
            // Position 0 is the prompt; onClick clears vehicleType when this text is still the
            // selection.
            vehiclelist.add("Select vehicle type");

            for (int i = 1; i <vehicles.size() ; i++) {
                if (!vehicles.get(i).equals("")) {
                    vehiclelist.add(vehicles.get(i).getType());
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, vehiclelist);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item);
            spVehicle.setAdapter(dataAdapter);
        }
        catch (Exception ex){
            ex.getMessage();
        }


        try {
            // Stores the displayed string of the chosen row. A callback with a null view is
            // skipped, leaving vehicleType unchanged.
            spVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        vehicleType = parent.getItemAtPosition(position).toString();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Asks the service for the vehicle types of officename. Retrofit delivers Android callbacks on
     * the main thread, so onResponse can rebuild the spinner directly. A missing body throws
     * inside the try and is swallowed, and a network failure does nothing, so in both cases the
     * spinner gets no entries.
     */
    public void callVehicleTypeApi(String vehicleType,String officename){

        Call<ResponseVehicle> call = ServiceGenerator.getService().vehicleTypeAPI( vehicleType,officename);

        call.enqueue(new Callback<ResponseVehicle>() {
            @Override
            public void onResponse(Call<ResponseVehicle> call, Response<ResponseVehicle> response) {
                try {
                    vehicles = response.body().getdATA();
                    initializeSpinnerData();
                }
                catch (Exception ex){
                    ex.getMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseVehicle> call, Throwable t) {

            }
        });
    }

    /**
     * Sends one booking with every value passed by position, so this order must match addBooking's
     * parameters. Nearly all of them are Strings, so swapping two still compiles and sends values
     * under the wrong names. Only DriverAssigned arrives as a boolean and is converted to yes/no
     * below; the caller converts the other flags itself.
     */
    public void callAddBooking(String Action, String Driverid,
                               String Devicetype,
                               String Date,
                               String OfficeName,
                               String Time,
                               String Vehicletype,
                               String AccountName,
                               String CustomerMobile,
                               String Fare,
                               String PickupAddress,
                               String ViaAddress,
                               String DestinationAddress,
                               String PaymentType,
                               String Notes,
                               String MeetGreet,
                               String FlightNo,
                               String PassengerName,
                               String Gratuity,
                               String CarPark,
                               String WaitingTime,
                               String Languageroom,
                               String HandLuggage,
                               String OtherReference,
                               String Importantnote,
                               String JobType,
                               String People,
                               String StopOne,
                               String StopTwo,
                               String StopThree,
                               String StartTime,
                               String EndTime,
                               String WheelChair,
                               String ReceivedPayment,
                               String UserID,String BabyChair,boolean DriverAssigned){


        String dassgin = "no";
        if(DriverAssigned){
            dassgin ="yes";
        }

        Call<AddBookingWebResponse> call = ServiceGenerator.getService().addBooking(Action,  Driverid, Devicetype,
                Date,  OfficeName,Time,Vehicletype,AccountName,CustomerMobile,Fare,PickupAddress,
                ViaAddress,DestinationAddress,PaymentType,Notes,MeetGreet,FlightNo,PassengerName,Gratuity,
                CarPark,WaitingTime,Languageroom,HandLuggage,OtherReference,Importantnote,JobType,
                People,StopOne,StopTwo,StopThree,StartTime,EndTime,WheelChair,ReceivedPayment,UserID,BabyChair,dassgin);


        call.enqueue(new Callback<AddBookingWebResponse>() {
            @Override
            public void onResponse(Call<AddBookingWebResponse> call, Response<AddBookingWebResponse> response) {

                // Only the first DATA entry's message is shown, and the form then closes. An error
                // status or an empty DATA list leaves the form open, as a network failure does.
                if (response.body() == null || response.body().getdATA() == null || response.body().getdATA().isEmpty()) {
                    return;
                }
                // Only reached with a non-empty DATA list, so the get(0) below stays in range.
                addBooking = response.body().getdATA();
                String msg = response.body().getdATA().get(0).getMsg();

                Toast.makeText(CommentsActivity.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(Call<AddBookingWebResponse> call, Throwable t) {

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btnSave:
                // Reads the preference again in case the driver id was stored after onCreate ran.
                if (driverId.equals("")){
                    driverId = sh.getString("home_driver_id","");
                }

                // Flags go to the server as yes/no strings; an unchecked box sends no.
                String wheelchair = "no";
                String recieved_payment = "no";
                String baby_chair = "no";
                if (cbWheelChair.isChecked()){
                    wheelchair = "yes";
                }

                if (cbReceivedPayment.isChecked()){
                    recieved_payment = "yes";
                }
                if (cbBabyChair.isChecked()){
                    baby_chair = "yes";
                }
                // The prompt entry means no choice and is sent as an empty string. This also
                // overwrites the field, so later saves send empty until the spinner reports a new
                // selection.
                if (vehicleType.equals("Select vehicle type")){
                    vehicleType="";
                }


                // Only these two fields are required and they are checked in this order, so a
                // single toast names the first one missing and nothing is sent. The check is for
                // exact emptiness, so text made only of spaces passes.
                if (edtPassengerName.getText().toString().equals("")){
                    Toast.makeText(this, "please add Passenger Name", Toast.LENGTH_SHORT).show();
                }else if (edtLocation.getText().toString().equals("")) {
                    Toast.makeText(this, "please add Pickup Adress", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Fixed values fill the remaining parameters: action driver_makebooking,
                    // payment type cash, and empty strings for Importantnote, JobType and EndTime.
                    // edtHandExtra fills MeetGreet, edtBooking fills StartTime, and driverId is
                    // sent both as Driverid and as UserID.
                    callAddBooking(
                            "driver_makebooking",
                            driverId,
                            Constants.deviceType,
                            edtDate.getText().toString(),
                            officeName,
                            edtTime.getText().toString(),
                            vehicleType,
                            edtAccountName.getText().toString(),
                            edtCustmorMobile.getText().toString(),
                            edtFair.getText().toString(),
                            edtLocation.getText().toString(),
                            edtViaAddress.getText().toString(),
                            edtDestinationAddress.getText().toString(),
                            "cash",
                            edtNotes.getText().toString(),
                            edtHandExtra.getText().toString(),
                            edtFlightNo.getText().toString(),
                            edtPassengerName.getText().toString(),
                            edtGratuity.getText().toString(),
                            edtCarPark.getText().toString(),
                            edtWaiting.getText().toString(),
                            edtLaugguage.getText().toString(),
                            edtHandLuggage.getText().toString(),
                            edtOtherRefrences.getText().toString(),
                            "",
                            "",
                            edtPeople.getText().toString(),
                            edtStopOne.getText().toString(),
                            edtStopTwo.getText().toString(),
                            edtStopThree.getText().toString(),
                            edtBooking.getText().toString(),
                            "",
                            wheelchair,
                            recieved_payment,
                            driverId,
                            baby_chair,cbDriverAssigned.isChecked());
                }

                break;


            case R.id.btnExit:
                // Closes the form without sending anything that was typed.
                finish();
                break;

        }

    }

}
