/*
 * Starts MyService as a foreground service whenever it receives a broadcast while the default
 * preferences hold isLoggedIn as true; the intent's action is not checked, and when the flag is
 * false nothing happens.
 */
package com.drarador.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class BootCompleteReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;
	String TAG = "MainActivity";
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("isLoggedIn", false)) {
			Intent i = new Intent(context, MyService.class);
			ContextCompat.startForegroundService(context, i);
			Log.e("Error","BroadCast called");
		} 

	}
}
