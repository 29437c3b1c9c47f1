/*
 * Shows a full-screen alert over the lock screen when a push event arrives. It wakes the screen
 * with a full wake lock, then picks the title, message and looping sound from the "action" extra.
 * OK opens the screen that matches the action, cancels the notification whose id is in the "title"
 * extra, stops the sound and RingtoneService, and finishes. Cancel clears a fixed notification and
 * closes. The wake lock and player are held from onCreate until onDestroy releases them.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

public class AlertActivity extends Activity {

	private TextView tvCancel, tvOK, tvTitle, tvMsg;
	/**
	 * Read in onCreate to set the texts and sound, and again in the OK handler to choose where to
	 * go.
	 */
	Bundle extras;
	MediaPlayer player;
	private PowerManager.WakeLock mWakelock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired. No timeout is
		// given, so the lock stays held until onDestroy.
		mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:My Wake Log"); // ACQUIRE CPU HANDLER
		mWakelock.setReferenceCounted(false);
		if (mWakelock != null && !mWakelock.isHeld()) {
			mWakelock.acquire();
		}

		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Passing the same value as both flags and mask sets exactly these three bits: show over
		// the keyguard, turn the screen on and dismiss a non-secure keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.ride_push_pop_up);
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);

		extras = getIntent().getExtras();
		tvCancel = findViewById(R.id.tvCancel);

		tvTitle = findViewById(R.id.tvTitle);
		tvMsg = findViewById(R.id.tvMsg);
		tvOK = findViewById(R.id.tvOK);

		// Without extras, the layout's default texts remain and no sound plays.
		if (extras != null) {
			if (extras.getString("action").equals("new_job") || extras.getString("action").equals("update_job")) {
				tvTitle.setText("Message");
				tvMsg.setText(extras.getString("message"));
				// MediaPlayer.create returns null when the sound cannot be prepared, hence the
				// null checks. The looping sound plays until a button stops it or onDestroy
				// releases the player.
				player = MediaPlayer.create(this, R.raw.jobsound);
				if (player != null)
					player.setLooping(true); // Set looping
				if (player != null)
					player.start();
			} else if (extras.getString("action").equals("message")) {
				tvTitle.setText("Message");
				tvMsg.setText(extras.getString("message"));
				player = MediaPlayer.create(this, R.raw.message_sound);
				if (player != null)
					player.setLooping(true); // Set looping
				if (player != null)
					player.start();
			} else if (extras.getString("action").equals("cust_job")) {
				// Unlike the other branches, cust_job shows fixed text and ignores the message
				// extra.
				tvTitle.setText("New Job");
				tvMsg.setText("New Job From Customer");
				player = MediaPlayer.create(this, R.raw.jobsound);
				if (player != null)
					player.setLooping(true); // Set looping
				if (player != null)
					player.start();
			} else if (extras.getString("action").equals("newBiddingJob")) {
				tvTitle.setText("New Bidding");
				tvMsg.setText(extras.getString("message"));
				player = MediaPlayer.create(this, R.raw.jobsound);
				if (player != null)
					player.setLooping(true); // Set looping
				if (player != null)
					player.start();
			}
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Cancel always clears notification id 2, whatever the action.
				mNotification.cancel(2);
				if (player != null)
					if (player.isPlaying()) {
						player.stop();
					}
				stopService(new Intent(AlertActivity.this, RingtoneService.class));
				finish();
			}
		});
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there are no extras or the action matches no branch, OK does nothing: the
				// activity stays open and the sound keeps playing.
				if (extras != null) {
					String action = extras.getString("action");
					if (action.equals("new_job")) {
						NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						// The notification id comes from the "title" extra, so "17" cancels
						// notification 17. A non-numeric title throws NumberFormatException before
						// the next screen opens.
						mNotification.cancel(Integer.parseInt(extras.getString("title")));
						Intent i = new Intent(AlertActivity.this, Job_Detail_New.class);
						i.putExtra("job_id", extras.getString("job_id"));
						i.putExtra("action", "new_job");
						i.putExtra("FromNotification", true);
						startActivity(i);
						if (player != null)
							if (player.isPlaying()) {
								player.stop();
							}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					} else if (action.equals("newTimeoutJob")) {
						NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						mNotification.cancel(Integer.parseInt(extras.getString("title")));
						Intent i = new Intent(AlertActivity.this, Job_Detail_New.class);
						i.putExtra("job_id", extras.getString("job_id"));
						i.putExtra("action", "new_job");
						i.putExtra("FromNotification", true);
						startActivity(i);
						if (player != null)
							if (player.isPlaying()) {
								player.stop();
							}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					} else if (action.equals("update_job")) {
						NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						mNotification.cancel(Integer.parseInt(extras.getString("title")));

						// The shared static flag is set before Live_Jobs is started, so it is
						// already true when that screen starts.
						Constants.showNewJobs = true;
						Intent i = new Intent(AlertActivity.this, Live_Jobs.class);
						i.putExtra("FromNotification", true);
						startActivity(i);
						if (player != null && player.isPlaying()) {
							player.stop();
						}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					} else if (action.equals("message")) {
						NotificationManager mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						mNotification.cancel(Integer.parseInt(extras.getString("title")));
						Intent i = new Intent(AlertActivity.this, Send_Message.class);
						startActivity(i);
						if (player != null)
							if (player.isPlaying()) {
								player.stop();
							}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					} else if (action.equalsIgnoreCase("cust_job")) {
						Intent i = new Intent(AlertActivity.this, Job_Detail_New.class);
						i.putExtra("job_id", extras.getString("job_id"));
						i.putExtra("FromNotification", true);
						i.putExtra("action", "cust_job");
						startActivity(i);
						if (player != null)
							if (player.isPlaying()) {
								player.stop();
							}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					} else if (action.equals("newBiddingJob")) {
						// Opens the bidding list without passing a job id.
						Intent i = new Intent(AlertActivity.this, BiddingActivity.class);
						startActivity(i);
						if (player != null)
							if (player.isPlaying()) {
								player.stop();
							}
						stopService(new Intent(AlertActivity.this, RingtoneService.class));
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releasing the player here frees it even if it is still looping, for example when the
		// activity is destroyed without a button being tapped.
		if (mWakelock != null && mWakelock.isHeld())
			mWakelock.release();
		if (player != null)
			player.release();
		super.onDestroy();
	}

}
