/*
 * Shows a passenger name passed in by the starting intent and closes when the back image is
 * tapped; the name is read once in onCreate and written straight into the text view.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarador.delivery.R;

public class MeetGreetActivity extends Activity {

    ImageView ivBack;
    TextView txtpassengerName;
    /**
     * Stays empty when the intent carries no extras or lacks this key, so the label is then blank.
     */
    String callerPassngerName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_greet);

        txtpassengerName = (TextView)findViewById(R.id.txtpassengerName);
        ivBack = (ImageView)findViewById(R.id.ivBack);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("callerPassngerName")) {
            callerPassngerName = bundle.getString("callerPassngerName");



        }

        txtpassengerName.setText(callerPassngerName);

        /*
         * Click Listerner to go back to previous Activity
         */
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              finish();
            }
        });

    }
}
