/*
 * Shows the details of one completed job by reading string values from the default
 * SharedPreferences and writing each into its TextView, so the keys must already be stored when
 * this activity starts. Every field follows one rule: a non-empty value is shown, and an empty or
 * absent one hides that field's row. Paired fields also sit in a shared container, which is hidden
 * only when both values of the pair are empty. The menu button leads back to Driver_Menu.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Read-only screen: it writes nothing back to preferences and fills its views once, in onCreate,
 * so values stored later appear only when the activity is created again.
 */
public class Completed_Jobs_Details extends Activity {
/**
 * Value views; each sits inside one of the row layouts declared below, and when its value is empty
 * the row is hidden rather than the view itself.
 */
TextView date,time,payment_type,fare,vehical_type,flight_no,note,pick_up,destinastion,caller,gratuity,carpark,wttime,extras,luggage,noofpeople;
TextView txtvia,txtName,txtMobile,txtS1,txtS2,txtS3,txtPayment_r,txtCommision_f,txtChild_seat,txtVehicle_chair,txtNo_of_cars;
	/**
	 * Default preferences of the app, read in onCreate as the only data source for this screen.
	 */
	SharedPreferences sh;

	/**
	 * Row layouts, one per field, hidden with GONE so an empty field takes no space in the layout
	 * at all.
	 */
	LinearLayout pickup_linear,destinationlinear,linearname,linearmobile,linearNote,linearExtra,vialinear,s1linear,s2linear,s3linear,linearDate,linearTime,linearpayment,linearVehical,linearcar,linearFlight;
	LinearLayout linearCaller,linearFare,linearGratuity,linearluggage,linearPeople,linearWtime;
	/**
	 * Group containers that each hold two rows, such as date with time or fare with payment type;
	 * each is hidden only when both of its rows are empty.
	 */
	LinearLayout LinearMAinVehical,LinearMainCaller,LinearMainPayment,LinearMainCar,LinearMainLuggage,linearPayment_r,linearCommision_f;
	LinearLayout linearChild_seat,linearVehicle_chair,linearNo_of_cars;
	LinearLayout linearMainDate;
	Button menu;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completed__jobs__details);
		
		// Every lookup below passes "" as the default, so a key that was never stored is treated
		// the same as one stored as an empty string.
		sh=	PreferenceManager
				.getDefaultSharedPreferences(this);
		
		pick_up=(TextView)findViewById(R.id.pick_up);
		destinastion=(TextView)findViewById(R.id.destinastion);
		date=(TextView)findViewById(R.id.date);
		time=(TextView)findViewById(R.id.time);
		payment_type=(TextView)findViewById(R.id.payment_type);
		fare=(TextView)findViewById(R.id.fare);
		vehical_type=(TextView)findViewById(R.id.vehical_type);
		flight_no=(TextView)findViewById(R.id.flight_no);
		note=(TextView)findViewById(R.id.note);
		caller=(TextView)findViewById(R.id.caller);
		gratuity=(TextView)findViewById(R.id.gratuity);
		carpark=(TextView)findViewById(R.id.carpark);
		wttime=(TextView)findViewById(R.id.wttime);
		extras=(TextView)findViewById(R.id.extras);
		luggage=(TextView)findViewById(R.id.luggage);
		noofpeople=(TextView)findViewById(R.id.numofpeople);
		txtName=(TextView)findViewById(R.id.nametxt);
		txtMobile=(TextView)findViewById(R.id.mobiletxt);
		txtS1=(TextView)findViewById(R.id.txtS1);
		txtS2=(TextView)findViewById(R.id.txtS2);
		txtS3=(TextView)findViewById(R.id.txtS3);
		txtvia=(TextView)findViewById(R.id.via);
		txtPayment_r=(TextView)findViewById(R.id.payment_r);
		txtCommision_f=(TextView)findViewById(R.id.commision_f);
		txtVehicle_chair=(TextView)findViewById(R.id.vehicle_chair);
		txtChild_seat=(TextView)findViewById(R.id.child_seat);
		txtNo_of_cars=(TextView)findViewById(R.id.no_of_cars);
		
		// These ids must exist in the inflated layout; findViewById returns null for an id it
		// cannot find, and the later setVisibility call would then throw.
		pickup_linear=(LinearLayout)findViewById(R.id.linear_P);
		vialinear=(LinearLayout)findViewById(R.id.linear_V);
		s1linear= (LinearLayout) findViewById(R.id.linear_stop1_detail);
		s2linear= (LinearLayout) findViewById(R.id.linear_stop2_detail);
		s3linear= (LinearLayout) findViewById(R.id.linear_stop3_detail);
		
		destinationlinear=(LinearLayout)findViewById(R.id.linear_D);
		linearname=(LinearLayout)findViewById(R.id.linearName);
		linearmobile=(LinearLayout)findViewById(R.id.linearMobile);
		linearNote=(LinearLayout)findViewById(R.id.linearNote);
		linearExtra=(LinearLayout)findViewById(R.id.linearExtra);
		linearMainDate=(LinearLayout)findViewById(R.id.LinearMainDate);
		
		linearDate=(LinearLayout)findViewById(R.id.LinearDate);
		linearTime=(LinearLayout)findViewById(R.id.LinearTime);
		LinearMainPayment=(LinearLayout)findViewById(R.id.LinearMainPayment);
		linearpayment=(LinearLayout)findViewById(R.id.LinearPayment);
		
		LinearMAinVehical=(LinearLayout)findViewById(R.id.LinearMainVehical);
		linearVehical=(LinearLayout)findViewById(R.id.LinearVehical);
		linearFare=(LinearLayout)findViewById(R.id.LinearFare);
		LinearMainCaller=(LinearLayout)findViewById(R.id.LinearMainCaller);
		linearCaller=(LinearLayout)findViewById(R.id.LinearCaller);
		linearGratuity=(LinearLayout)findViewById(R.id.LinearGratuity);
		LinearMainCar=(LinearLayout)findViewById(R.id.LinearMainCar);
		linearcar=(LinearLayout)findViewById(R.id.LinearCar);
		linearWtime=(LinearLayout)findViewById(R.id.LinearWtime);
		LinearMainLuggage=(LinearLayout)findViewById(R.id.LinearMainLuggage);
		linearluggage=(LinearLayout)findViewById(R.id.LinearLuggage);
		linearPeople=(LinearLayout)findViewById(R.id.LinearPeople);
		
		linearFlight=(LinearLayout)findViewById(R.id.LinearFlight);
		linearPayment_r=(LinearLayout)findViewById(R.id.LinearPayment_r);
		linearCommision_f=(LinearLayout)findViewById(R.id.LinearCommision_f);
		linearChild_seat=(LinearLayout)findViewById(R.id.LinearChild_Seat);
		linearVehicle_chair=(LinearLayout)findViewById(R.id.LinearVehicle_chair);
		linearNo_of_cars=(LinearLayout)findViewById(R.id.LinearNo_Of_Cars);
		
		
		
		
		// Each check reads the key again rather than keeping it in a local; an absent key and an
		// empty string both take the else branch and hide the row.
		if(!sh.getString("pick_up", "").equals(""))
		{
			pick_up.setText(sh.getString("pick_up", ""));
		}
		else
		{
			pickup_linear.setVisibility(View.GONE);
		}
		
		if(!sh.getString("destination", "").equals(""))
		{
			destinastion.setText(sh.getString("destination", ""));
		}
		else
		{
			destinationlinear.setVisibility(View.GONE);
		}
		
		if(!sh.getString("via", "").equals(""))
		{
			txtvia.setText(sh.getString("via", ""));
		}
		else
		{
			vialinear.setVisibility(View.GONE);
		}
		
		
		if(!sh.getString("name", "").equals(""))
		{
			txtName.setText(sh.getString("name", ""));
		}
		else
		{
			linearname.setVisibility(View.GONE);
		}
		
		if(!sh.getString("mobile", "").equals(""))
		{
			txtMobile.setText(sh.getString("mobile", ""));
		}
		else
		{
			linearmobile.setVisibility(View.GONE);
		}
		
		
		
		// The three stops are independent of each other: stop 3 can show while stop 1 is hidden,
		// because each depends only on its own key.
		if(!sh.getString("stop1", "").equals(""))
		{
			txtS1.setText(sh.getString("stop1", ""));
		}
		else
		{
			s1linear.setVisibility(View.GONE);
		}
		if(!sh.getString("stop2", "").equals(""))
		{
			txtS2.setText(sh.getString("stop2", ""));
		}
		else
		{
			s2linear.setVisibility(View.GONE);
		}
		if(!sh.getString("stop3", "").equals(""))
		{
			txtS3.setText(sh.getString("stop3", ""));
		}
		else
		{
			s3linear.setVisibility(View.GONE);
		}
		if(!sh.getString("extras", "").equals(""))
		{
			extras.setText(sh.getString("extras", ""));
		}
		else
		{
			linearExtra.setVisibility(View.GONE);
		}
		if(!sh.getString("note", "").equals(""))
		{
			note.setText(sh.getString("note", ""));
		}
		else
		{
			linearNote.setVisibility(View.GONE);
		}
		if(!sh.getString("fare", "").equals(""))
		{
			fare.setText(sh.getString("fare", ""));
		}
		else
		{
			linearFare.setVisibility(View.GONE);
		}
		
		
		// Date and time each get their own row here; the container that holds both is handled
		// further down, after all single rows are set.
		if(!sh.getString("date", "").equals(""))
		{
			date.setText(sh.getString("date", ""));
		}
		else
		{
			linearDate.setVisibility(View.GONE);
		}
		
		if(!sh.getString("time", "").equals(""))
		{
			time.setText(sh.getString("time", ""));
		}
		else
		{
			linearTime.setVisibility(View.GONE);
		}
		
		if(!sh.getString("vehicle_type", "").equals(""))
		{
			vehical_type.setText(sh.getString("vehicle_type", ""));
		}
		else
		{
			linearVehical.setVisibility(View.GONE);
		}
		
		if(!sh.getString("flight_no", "").equals(""))
		{
			flight_no.setText(sh.getString("flight_no", ""));
		}
		else
		{
			linearFlight.setVisibility(View.GONE);
		}
		
		if(!sh.getString("note", "").equals(""))
		{
			note.setText(sh.getString("note", ""));
		}
		else
		{
			linearNote.setVisibility(View.GONE);
		}
		
		
		// Caller, gratuity, car park, waiting time, luggage and people each have a row and also
		// belong to a pair whose container is checked below.
		if(!sh.getString("caller", "").equals(""))
		{
			caller.setText(sh.getString("caller", ""));
		}
		else
		{
			linearCaller.setVisibility(View.GONE);
		}
		
		if(!sh.getString("gratuity", "").equals(""))
		{
			gratuity.setText(sh.getString("gratuity", ""));
		}
		else
		{
			linearGratuity.setVisibility(View.GONE);
		}
		
		if(!sh.getString("carpark", "").equals(""))
		{
			carpark.setText(sh.getString("carpark", ""));
		}
		else
		{
			linearcar.setVisibility(View.GONE);
		}
		
		if(!sh.getString("wttime", "").equals(""))
		{
			wttime.setText(sh.getString("wttime", ""));
		}
		else
		{
			linearWtime.setVisibility(View.GONE);
		}
		
		if(!sh.getString("extras", "").equals(""))
		{
			extras.setText(sh.getString("extras", ""));
		}
		else
		{
			linearExtra.setVisibility(View.GONE);
		}
		
		if(!sh.getString("luggage", "").equals(""))
		{
			luggage.setText(sh.getString("luggage", ""));
		}
		else
		{
			linearluggage.setVisibility(View.GONE);
		}
		
		if(!sh.getString("numpeople", "").equals(""))
		{
			noofpeople.setText(sh.getString("numpeople", ""));
		}
		else
		{
			linearPeople.setVisibility(View.GONE);
		}
		
		if(!sh.getString("payment_type", "").equals(""))
		{
			payment_type.setText(sh.getString("payment_type", ""));
		}
		else
		{
			linearpayment.setVisibility(View.GONE);
		}
		
		// Group pass: with date "" and time "10:30" the container stays visible, the date row was
		// already hidden above, and only the time shows. Both texts are written again even when
		// one is empty, which sets the hidden view to "".
		if(sh.getString("date", "").equals("") && sh.getString("time", "").equals(""))
		{
			linearMainDate.setVisibility(View.GONE);
		}
		else
		{
			time.setText(sh.getString("time", ""));
			date.setText(sh.getString("date", ""));
		}
		
		// Same rule for the flight number and vehicle type pair: the container disappears only
		// when both are empty.
		if(sh.getString("flight_no", "").equals("")&& sh.getString("vehicle_type", "").equals(""))
		{
			LinearMAinVehical.setVisibility(View.GONE);
		}
		else
		{
			vehical_type.setText(sh.getString("vehicle_type", ""));
			flight_no.setText(sh.getString("flight_no", ""));
		}
		

		
	
		
		// Caller and gratuity share one container, hidden only when both keys are empty.
		if(sh.getString("caller", "").equals("")&& sh.getString("gratuity", "").equals(""))
		{
			LinearMainCaller.setVisibility(View.GONE);
		}
		else
		{
			caller.setText(sh.getString("caller", ""));
			gratuity.setText(sh.getString("gratuity", ""));
		}
		
		

		// Waiting time and car park share one container, with the same both-empty rule.
		if(sh.getString("wttime", "").equals("")&& sh.getString("carpark", "").equals(""))
		{
			LinearMainCar.setVisibility(View.GONE);
		}
		else
		{
			carpark.setText(sh.getString("carpark", ""));
			wttime.setText(sh.getString("wttime", ""));
		}
		
		

		// Luggage and number of people share one container; note the key read here is "numpeople",
		// matching the single-row check above.
		if(sh.getString("luggage", "").equals("")&& sh.getString("numpeople", "").equals(""))
		{
			LinearMainLuggage.setVisibility(View.GONE);
		}
		else
		{
			luggage.setText(sh.getString("luggage", ""));
			noofpeople.setText(sh.getString("numpeople", ""));
		}
		
		
		

		
		// Fare and payment type share the payment container; either value alone keeps it visible.
		if(sh.getString("fare", "").equals("")&& sh.getString("payment_type", "").equals(""))
		{
			LinearMainPayment.setVisibility(View.GONE);
		}
		else
		{
			fare.setText(sh.getString("fare", ""));
			payment_type.setText(sh.getString("payment_type", ""));
		}


		// The fields from here on have rows but no group container, so only the per-row rule
		// applies to them.
		if(!sh.getString("payment_r", "").equals(""))
		{
			txtPayment_r.setText(sh.getString("payment_r", ""));
		}
		else
		{
			linearPayment_r.setVisibility(View.GONE);
		}
		
		// The commission row is hidden for an empty value and also for the exact text "no"; any
		// other value, such as "yes", is shown as stored.
		if(!sh.getString("commission_f", "").equals("") && !sh.getString("commission_f", "").equals("no")	)
		{
			txtCommision_f.setText(sh.getString("commission_f", ""));
		}
		else
		{
			linearCommision_f.setVisibility(View.GONE);
		}
		
		if(!sh.getString("child_seat", "").equals(""))
		{
			txtChild_seat.setText(sh.getString("child_seat", ""));
		}
		else
		{
			linearChild_seat.setVisibility(View.GONE);
		}
		
		if(!sh.getString("vehicle_chair", "").equals(""))
		{
			txtVehicle_chair.setText(sh.getString("vehicle_chair", ""));
		}
		else
		{
			linearVehicle_chair.setVisibility(View.GONE);
		}
		
		if(!sh.getString("no_of_cars", "").equals(""))
		{
			txtNo_of_cars.setText(sh.getString("no_of_cars", ""));
		}
		else
		{
			linearNo_of_cars.setVisibility(View.GONE);
		}
	
					
		// The button is bound only after all fields are filled, so a tap always leaves a fully
		// populated screen.
		menu=(Button)findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(Completed_Jobs_Details.this, Driver_Menu.class);
				// With CLEAR_TOP, if a Driver_Menu instance is already in the back stack, the
				// activities above it, this one included, are finished and that instance comes to
				// the front instead of a new copy being stacked.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the menu resource; returning true lets the options menu be shown.
		getMenuInflater().inflate(R.menu.completed__jobs__details, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed here with no action; every other item falls back to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
