/*
 * Lists a driver's expenses for a date range and shows how many rows came back and their total.
 * The start and end fields both begin at today's date, onCreate loads that range once, and the
 * show button reloads with whatever the fields then hold; picking a date only changes its field.
 * callAPI first resets the count, total and list, then sends the request through Retrofit. When
 * the reply arrives it fills the list and labels or shows the no-data label. Driver id and office
 * name are read from preferences once, in onCreate.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.R;
import com.drarador.delivery.changes.ExpenseAdapter;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyExpensesActivity extends Activity {

    private LinearLayoutManager mLayoutManager;
    String officeName, driverId;

    TextView tvResults;
    private TextView tvTotalExpense;
    private Button menu;

    SharedPreferences preferences;

    private ExpenseAdapter mAdapter;
    private RecyclerView recyclerView;

    private String currentDate = "";

    private String stratdate;
    private String enddate;

    EditText edtDate, edtEndDate;
    Button btnshow;

    private String totalExpense;

    /**
     * Replaced by the list from each reply, which may be null.
     */
    private List<DriverExpenseList> expensesList = new ArrayList<>(0);

    TextView data_not_available;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expenses);

        data_not_available = findViewById(R.id.data_not_available);
        // Hidden until a load finds nothing or fails; callAPI does not hide it again when it
        // starts, and only a non-empty reply does.
        data_not_available.setVisibility(View.GONE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        tvResults = findViewById(R.id.tvResults);
        tvTotalExpense = findViewById(R.id.tvTotalExpense);
        menu = findViewById(R.id.menu);
        recyclerView = findViewById(R.id.recyclerView);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expense detail screen and closes this one, so Back from there does not
                // come back here.
                myExpenses_Click();
            }
        });

        // Read once; a change to these preferences takes effect only when the screen is created
        // again.
        driverId = preferences.getString("home_driver_id", "");
        officeName = preferences.getString("office_name", "");

        // Must run before any callAPI, because callAPI hands lists to the adapter created here.
        initializeAdapterView();


        edtDate = findViewById(R.id.edtDate);
        btnshow = findViewById(R.id.btnshow);

        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // edtEndDate is assigned further down in onCreate; this listener only reads it
                // when tapped, after onCreate has finished.
                callAPI(Constants.driver_expense_list, officeName, driverId, edtDate.getText().toString(), edtEndDate.getText().toString());
            }
        });


        currentDate = currentDate();
        // Not focusable, so a tap opens the picker and the keyboard never edits the text; the
        // picker's result is the only input.
        edtDate.setFocusable(false);
        edtDate.setText(currentDate);
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                final int mYear = mcurrentDate.get(Calendar.YEAR);
                final int mMonth = mcurrentDate.get(Calendar.MONTH);
                final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(MyExpensesActivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth, int selectedday) {

                        // The month from the picker is zero-based, hence the +1 before parsing
                        // with dd-MM-yyyy; the date is then reformatted as dd MMM yyyy so it
                        // matches what currentDate() puts in the field.
                        String datestr = selectedday + "-" + (selectedmonth + 1)
                                + "-" + selectedyear;
                        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date dt = input.parse(datestr);
                            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
                            stratdate = output.format(dt);
                            edtDate.setText(stratdate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });

        edtEndDate = findViewById(R.id.edtEndDate);
        edtEndDate.setFocusable(false);
        // Both fields start at today, so the first load covers just the current day.
        edtEndDate.setText("" + currentDate);
        edtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mcurrentDate = Calendar.getInstance();
                final int mYear = mcurrentDate.get(Calendar.YEAR);
                final int mMonth = mcurrentDate.get(Calendar.MONTH);
                final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(MyExpensesActivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker,
                                          int selectedyear, int selectedmonth, int selectedday) {

                        String datestr = selectedday + "-" + (selectedmonth + 1)
                                + "-" + selectedyear;
                        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date dt = input.parse(datestr);
                            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
                            // Unlike the earnings screen, picking the end date here does not
                            // reload; the show button must be pressed.
                            enddate = output.format(dt);
                            edtEndDate.setText(enddate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });


        // Initial load for today, after every view the callbacks touch has been looked up.
        callAPI(Constants.driver_expense_list, officeName, driverId, edtDate.getText().toString(), edtEndDate.getText().toString());
    }

    public void myExpenses_Click() {
        Intent myExpenses = new Intent(MyExpensesActivity.this, MyExpensesDetail.class);
        startActivity(myExpenses);
        finish();
    }

    /* Function to get current date time. */
    private String currentDate() {
        // Current time formatted as dd MMM yyyy in the default locale, the same form the picker
        // handlers write.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date();
        System.out.println();
        return dateFormat.format(date);
    }


    /**
     * Initializing adapter for view.
     *
     **/
    public void initializeAdapterView() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ExpenseAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void showList(List<DriverExpenseList> expensesList) {
        mAdapter.setList(expensesList);
    }


    /**
     * type is the request kind passed through to the service, and the two dates are the fields'
     * text in dd MMM yyyy form.
     */
    public void callAPI(final String type, final String officeName, final String id, final String fromDate, final String toDate) {
        // Nothing of the previous range stays on screen while this one loads or if it fails.
        tvResults.setText("0");
        tvTotalExpense.setText("0");
        showList(new ArrayList<DriverExpenseList>());
        // enqueue runs the call asynchronously, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can update views directly.
        ServiceGenerator.getService().driver_expense_list(type, officeName, id, fromDate, toDate).enqueue(new Callback<DriverExpenseListResponse>() {
            @Override
            public void onResponse(Call<DriverExpenseListResponse> call, Response<DriverExpenseListResponse> response) {

                // Error responses carry no body
                if (response.body() == null) {
                    // Only the no-data label changes. The list, count and total stay cleared.
                    data_not_available.setVisibility(View.VISIBLE);
                    return;
                }

                // getdATA returns null when the reply had no DATA key; the check below handles
                // that.
                expensesList = response.body().getdATA();
                totalExpense = response.body().getTotalexpense();

                // A null or empty total leaves the cleared "0" in place.
                if (totalExpense != null && !totalExpense.equals("")) {
                    tvTotalExpense.setText(totalExpense);
                }

                // On an empty list the adapter is not updated, so it stays empty under the no-data
                // label.
                if (expensesList != null && expensesList.size() > 0) {
                    data_not_available.setVisibility(View.GONE);

                    // The count label shows the number of rows in this reply, so 3 rows set it to
                    // "3".
                    tvResults.setText("" + expensesList.size());
                    showList(expensesList);
                } else {
                    data_not_available.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DriverExpenseListResponse> call, Throwable t) {
                // Network and parsing failures end here, and only the no-data label is shown.
                data_not_available.setVisibility(View.VISIBLE);
            }
        });
    }
}
