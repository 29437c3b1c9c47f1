/*
 * Lets a driver record an expense with a title, amount, date, time, notes and an optional photo,
 * submits it to the server, and returns to the expenses list. onCreate reads the driver id and
 * office name from default shared preferences, fills the date and time with the current moment,
 * and wires up the pickers and buttons. Choosing a photo sets expenseAttachment and file together.
 * Save picks the callAPI overload by whether expenseAttachment is empty. Both overloads show the
 * progress bar before sending, and a reply with a non-empty message opens MyExpensesActivity and
 * closes this screen.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.drarador.delivery.R;
import com.drarador.delivery.changes.CreateDriverResponse;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.imageSelection.ImageLoaderFromDeviceGoogle;
import com.drarador.delivery.utils.imageSelection.ImageSelectListener;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyExpensesDetail extends Activity {
    EditText edtDate, edtTime, edtNotes;

    EditText edtExpenseTile, expenseAmount;
    /**
     * Holds the startup date text, in the same "dd MMM yyyy" form that the date picker writes
     * back.
     */
    private String currentDate = "";
    String officeName, driverId;
    /**
     * Path of the chosen image; empty means none has been chosen, which Save uses to pick the
     * plain-string overload of callAPI. It is assigned together with file.
     */
    private String expenseAttachment = "";
    Button btnSave, btnExit;
    SharedPreferences sh;
    private ImageLoaderFromDeviceGoogle imageLoader;
    private ImageView ivCameraIcon;
    /**
     * The chosen image as a File, sent as the multipart attachment; it is only set once
     * expenseAttachment is non-empty.
     */
    private File file;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expenses_detail);
        sh = PreferenceManager.getDefaultSharedPreferences(MyExpensesDetail.this);
        // Both values default to an empty string when the preference was never stored, and they
        // are sent with the expense as they are.
        driverId = sh.getString("home_driver_id", "");
        officeName = sh.getString("office_name", "");
        edtExpenseTile = findViewById(R.id.edtExpenseTile);
        expenseAmount = findViewById(R.id.expenseAmount);
        ivCameraIcon = findViewById(R.id.ivCameraIcon);
        ivCameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageLoader is assigned a few lines below; a click can only be dispatched after
                // onCreate has returned, so it is set by then.
                imageLoader.selectImage();
            }
        });
        // The listener is called with the chosen path once onActivityResult, at the end of this
        // class, forwards the picker result to this loader.
        imageLoader = new ImageLoaderFromDeviceGoogle(MyExpensesDetail.this, false, new ImageSelectListener() {
            @Override
            public void onImageSelected(String imagePath, boolean b) {
                // A null or empty path leaves any earlier choice and its preview untouched.
                if (imagePath != null && !imagePath.isEmpty()) {
                    expenseAttachment = imagePath;
                    file = new File(imagePath);
                    load(imagePath, ivCameraIcon);
                }
            }
        });
        edtDate = (EditText) findViewById(R.id.edtDate);
        currentDate = currentDate();
        edtDate.setText(currentDate);
        // Not focusable, so a tap fires the click listener and opens the picker instead of the
        // keyboard; the time field is set up the same way.
        edtDate.setFocusable(false);
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today's date, not on the date currently shown in the field.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(MyExpensesDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker months are zero-based, so m is raised by one: month index 2
                        // gives "d-3-y", which dd-MM-yyyy parses as March and dd MMM yyyy writes
                        // back with a short month name in the default locale, matching
                        // currentDate().
                        String dt = "" + d + "-" + (m + 1) + "-" + y;

                        String OLD_FORMAT = "dd-MM-yyyy";
                        String NEW_FORMAT = "dd MMM yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                        Date dateObj = null;
                        try {
                            dateObj = sdf.parse(dt);
                            SimpleDateFormat sdf1 = new SimpleDateFormat(NEW_FORMAT);
                            dt = sdf1.format(dateObj);
                            edtDate.setText(dt);
                        } catch (ParseException e) {
                            // On a parse failure the field keeps showing its previous value.
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                dialog.show();
            }
        });
        edtTime = (EditText) findViewById(R.id.edtTime);
        pb = findViewById(R.id.pb);
        Calendar cal = Calendar.getInstance();
        // sdf is the static "HH:mm" formatter declared further down; static fields are initialised
        // when the class loads, so it is ready here.
        edtTime.setText(sdf.format(cal.getTime()));
        edtTime.setFocusable(false);
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal1 = Calendar.getInstance();
                int hour = cal1.get(Calendar.HOUR_OF_DAY);
                int minute = cal1.get(Calendar.MINUTE);
                TimePickerDialog timePicker = new TimePickerDialog(MyExpensesDetail.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {
                        // Hour and minute are joined without zero padding, so 9 and 5 give "9:5".
                        edtTime.setText(i + ":" + i1);
                    }
                }, hour, minute, true);
                timePicker.setTitle("Select Time");

                timePicker.show();
            }
        });
        edtTime = (EditText) findViewById(R.id.edtTime);
        edtNotes = findViewById(R.id.edtNotes);

        btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty path selects the overload that sends every field as a plain string,
                // with the attachment as ""; otherwise the multipart overload uploads file.
                if (expenseAttachment.equals("")) {
                    pb.setVisibility(View.VISIBLE);
                    callAPI(Constants.create_driver_expense, officeName, driverId, edtExpenseTile.getText().toString(),
                            expenseAmount.getText().toString(), edtDate.getText().toString(), edtTime.getText().toString(), edtNotes.getText().toString(),
                            "");
                } else {
                    pb.setVisibility(View.VISIBLE);
                    callAPI(Constants.create_driver_expense, officeName, driverId, edtExpenseTile.getText().toString(),
                            expenseAmount.getText().toString(), edtDate.getText().toString(), edtTime.getText().toString(), edtNotes.getText().toString(),
                            file);
                }

            }
        });
    }

    /**
     * Formats the present moment using the device's default time zone and locale.
     */
    private String currentDate() {
        DateFormat df = new SimpleDateFormat("dd MMM yyyy");
        java.util.Date date = new java.util.Date();
        System.out.println();

        String finalDate = df.format(date);
        return finalDate;
    }

    /**
     * Glide loads the image from the path and sets it on the view; skipMemoryCache(false) keeps
     * the in-memory cache in use.
     */
    public void load(String imagePath, ImageView attachmentProfie) {
        RequestBuilder<Drawable> p;
        p = Glide.with(attachmentProfie.getContext())
                .load(imagePath)
                .skipMemoryCache(false);

        p.into(attachmentProfie);
    }

    /**
     * Shared static formatter whose one use is the startup time text in onCreate, on the main
     * thread; SimpleDateFormat is not thread-safe, so keep any new uses on one thread.
     */
    private static final DateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Multipart variant: each text value and the image file become RequestBody parts of type
     * multipart/form-data.
     */
    public void callAPI(final String type, final String office_name, final String driver_id, final String expense_title, final String expense_cost, final String expense_date,
                        String expense_time, String expense_notes, File expense_attachment) {

        RequestBody office_name_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                office_name);

        RequestBody driver_id_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                driver_id);

        RequestBody expense_title_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_title);

        RequestBody expense_cost_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_cost);

        RequestBody expense_date_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_date);

        RequestBody expense_time_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_time);

        RequestBody expense_notes_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_notes);

        // This RequestBody.create overload takes a File and reads its bytes when the request is
        // written, so the file must still exist when the call is sent.
        RequestBody expense_attachment_body = RequestBody.create(MediaType.parse("multipart/form-data"),
                expense_attachment);
        // The parts are passed in the order title, driver id, cost, office name, date, time,
        // notes, attachment, which differs from this method's parameter order; any change must
        // keep them matched to the service method's parameters.
        ServiceGenerator.getService().create_driver_expense(expense_title_body, driver_id_body, expense_cost_body, office_name_body,
                expense_date_body, expense_time_body, expense_notes_body, expense_attachment_body).enqueue(new Callback<CreateDriverResponse>() {
            @Override
            public void onResponse(Call<CreateDriverResponse> call, Response<CreateDriverResponse> response) {
                // A missing body, as Retrofit gives for a non-success status, is handed to
                // onFailure, which hides the progress bar and shows response.message().
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                String msg = response.body().getMsg();
                // Only a non-empty server message counts as done: it is shown, the list screen is
                // opened and this one is closed.
                if (msg != null && !msg.equals("")) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(MyExpensesDetail.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyExpensesDetail.this, MyExpensesActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CreateDriverResponse> call, Throwable t) {
                pb.setVisibility(View.GONE);
                Toast.makeText(MyExpensesDetail.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plain variant: all nine values, type included, go to a separate create_driver_expense
     * overload as strings; Save calls it with "" as the attachment.
     */
    public void callAPI(final String type, final String office_name, final String driver_id, final String expense_title, final String expense_cost, final String expense_date,
                        String expense_time, String expense_notes, String expense_attachment) {
        ServiceGenerator.getService().create_driver_expense(type, office_name, driver_id, expense_title,
                expense_cost, expense_date, expense_time, expense_notes, expense_attachment).enqueue(new Callback<CreateDriverResponse>() {
            @Override
            public void onResponse(Call<CreateDriverResponse> call, Response<CreateDriverResponse> response) {
                // Handled the same way as in the multipart variant: a null body becomes a failure
                // carrying the HTTP status message.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                String msg = response.body().getMsg();
                if (msg != null && !msg.equals("")) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(MyExpensesDetail.this, msg, Toast.LENGTH_SHORT).show();
                    Toast.makeText(MyExpensesDetail.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyExpensesDetail.this, MyExpensesActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CreateDriverResponse> call, Throwable t) {
                pb.setVisibility(View.GONE);
                Toast.makeText(MyExpensesDetail.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards each result to the image loader so that a picked image reaches onImageSelected; the
     * null check guards the forwarding call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (imageLoader != null) {
            imageLoader.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
