/*
 * Keeps a local SQLite store with two tables: livejobs, one row per job with an integer job id
 * plus 33 text columns, and setting, a single-row table holding a login session flag. The
 * SQLiteOpenHelper base runs onCreate on first open, which builds both tables and seeds the
 * setting row with 'no'; onUpgrade rebuilds them from scratch. Each public method opens the
 * database, does one operation and closes it, so no cursor or handle outlives a call. addLiveJob
 * and getAllLiveJobs must agree with the column order laid down in onCreate, because rows are read
 * back by position.
 */
package com.drarador.delivery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "TBMS Driver";
	/**
	 * Holds the last value read by getLoginSessionInfo; it is returned unchanged when the setting
	 * table has no row, so a fresh handler returns null in that case.
	 */
	String session;

	// Table names
	private static final String TABLE_LIVEJOBS = "livejobs";
	private static final String TABLE_SETTING = "setting";

	// Live jobs table column names
	private static final String KEY_JOBID = "job_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_JOBDATE = "jobdate";
	private static final String KEY_JOBTIME = "jobtime";
	private static final String KEY_PICKUP = "pickup";
	private static final String KEY_VIAADDRESS = "viaaddress";
	private static final String KEY_DESTINATION = "destination";
	private static final String KEY_VEHICLETYPE = "vehicletype";
	private static final String KEY_PAYMENTTYPE = "paymenttype";
	private static final String KEY_FARE = "fare";
	private static final String KEY_NOTE = "note";
	private static final String KEY_FLIGHTNO = "flightno";
	private static final String KEY_CALLER = "caller";
	private static final String KEY_GRATUITY = "gratuity";
	private static final String KEY_CARPARK = "carpark";
	private static final String KEY_WTTIME = "wttime";
	private static final String KEY_LUGGAGE = "luggage";
	private static final String KEY_NOOFPEOPLE = "noofpeople";
	private static final String KEY_EXTRAS = "extras";
	private static final String KEY_DRIVERID = "driverid";
	private static final String KEY_STATUS = "status";
	private static final String KEY_JOBSTATUS = "jobstatus";
	private static final String KEY_STOP1 = "stop1";
	private static final String KEY_STOP2 = "stop2";
	private static final String KEY_STOP3 = "stop3";
	private static final String KEY_DISPATCH = "dispatch";
	private static final String KEY_TELEPHONE = "telephone";
	private static final String KEY_PAYMENT_R = "payment_r";
	private static final String KEY_COMMISION_F = "commision_f";
	private static final String KEY_VEHICLE_CHAIR = "vehicle_chair";
	private static final String KEY_CHILD_SEAT = "chaild_seat";
	private static final String KEY_NO_OF_CARS = "no_of_cars";
	private static final String KEY_WAITING_TIME = "waiting_time";

	int count=0;


	/**
	 * Opening is lazy: the file is created and onCreate runs only on the first getReadableDatabase
	 * or getWritableDatabase call, not here.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the cursor indexes used in getAllLiveJobs: job_id is index 0
		// and waiting_time index 33, so a new column must be appended at the end or every later
		// index shifts. Declaring job_id INTEGER PRIMARY KEY makes it the rowid, so each job id
		// can be stored once.
		String CREATE_JOB_TABLE = "CREATE TABLE " + TABLE_LIVEJOBS + "("
				+ KEY_JOBID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_MOBILE + " TEXT," + KEY_JOBDATE + " TEXT,"
				+ KEY_JOBTIME + " TEXT," + KEY_PICKUP + " TEXT,"
				+ KEY_VIAADDRESS + " TEXT," + KEY_DESTINATION + " TEXT,"
				+ KEY_VEHICLETYPE + " TEXT," + KEY_PAYMENTTYPE + " TEXT,"
				+ KEY_FARE + " TEXT," + KEY_NOTE + " TEXT," + KEY_FLIGHTNO
				+ " TEXT," + KEY_CALLER + " TEXT," + KEY_GRATUITY + " TEXT ,"
				+ KEY_CARPARK + " TEXT," + KEY_WTTIME + " TEXT," + KEY_LUGGAGE
				+ " TEXT," + KEY_NOOFPEOPLE + " TEXT," + KEY_EXTRAS + " TEXT,"
				+ KEY_DRIVERID + " TEXT," + KEY_STATUS + " TEXT," + KEY_JOBSTATUS
				+ " TEXT," + KEY_STOP1 + " TEXT," + KEY_STOP2 + " TEXT,"
				+ KEY_STOP3 + " TEXT," + KEY_DISPATCH + " TEXT,"+KEY_TELEPHONE+" TEXT,"+KEY_PAYMENT_R+" TEXT,"+KEY_COMMISION_F+" TEXT,"+KEY_VEHICLE_CHAIR+ " TEXT,"+KEY_CHILD_SEAT+" TEXT,"+KEY_NO_OF_CARS+ " TEXT,"+KEY_WAITING_TIME+ " TEXT )";
		db.execSQL(CREATE_JOB_TABLE);
		String CREATE_SETTING_TABLE = "create table setting(session varchar(10))";
		db.execSQL(CREATE_SETTING_TABLE);
		// Seeds exactly one row, so updateLoginSession, which updates without a where clause, has
		// a row to change, and getLoginSessionInfo reads 'no' before any login.
		String INITIALISE1 = "insert into setting(session) values ('no')";
		db.execSQL(INITIALISE1);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTING);
		// Dropping both tables discards every stored job and resets the session to 'no' when
		// onCreate reseeds it; this runs only when DATABASE_VERSION is raised above the version
		// stored in the file.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVEJOBS);
		// Create tables again
		onCreate(db);
	}

	// Adding a new live job
	public void addLiveJob(LiveJobResult liveJob) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The job id goes into the INTEGER PRIMARY KEY column; inserting an id already stored
		// makes insert fail and return -1 without throwing, so the existing row is kept, not
		// replaced.
		values.put(KEY_JOBID, liveJob.getJobID());
		values.put(KEY_NAME, liveJob.getJobName());
		values.put(KEY_MOBILE, liveJob.getMobileNo());
		values.put(KEY_JOBDATE, liveJob.getJobDate());
		values.put(KEY_JOBTIME, liveJob.getJobTime());
		values.put(KEY_PICKUP, liveJob.getPickUpAddress());
		values.put(KEY_VIAADDRESS, liveJob.getViaAddress());
		values.put(KEY_DESTINATION, liveJob.getDestination());
		values.put(KEY_VEHICLETYPE, liveJob.getVehicleType());
		values.put(KEY_PAYMENTTYPE, liveJob.getPaymentType());
		values.put(KEY_FARE, liveJob.getFare());
		values.put(KEY_NOTE, liveJob.getNote());
		values.put(KEY_FLIGHTNO, liveJob.getFlightno());
		values.put(KEY_CALLER, liveJob.getCaller());
		values.put(KEY_GRATUITY, liveJob.getGratuity());
		values.put(KEY_CARPARK, liveJob.getCarpark());
		values.put(KEY_WTTIME, liveJob.getWtTime());
		values.put(KEY_LUGGAGE, liveJob.getLuggage());
		values.put(KEY_NOOFPEOPLE, liveJob.getNoofPeople());
		values.put(KEY_EXTRAS, liveJob.getExtras());
		values.put(KEY_DRIVERID, liveJob.getDriverId());
		values.put(KEY_STATUS, liveJob.getStatus());
		values.put(KEY_JOBSTATUS, liveJob.getJobStatus());
		values.put(KEY_STOP1, liveJob.getStop1());
		values.put(KEY_STOP2, liveJob.getStop2());
		values.put(KEY_STOP3 , liveJob.getStop3());
		values.put(KEY_DISPATCH , liveJob.getDispatch());
		values.put(KEY_TELEPHONE, liveJob.getTelephoneNumber());
		values.put(KEY_PAYMENT_R, liveJob.getPayment_r());
		values.put(KEY_COMMISION_F, liveJob.getCommission_f());
		values.put(KEY_VEHICLE_CHAIR, liveJob.getVehicle_chair());
		values.put(KEY_CHILD_SEAT,liveJob.getChild_seat());
		values.put(KEY_NO_OF_CARS, liveJob.getNo_of_cars());
		values.put(KEY_WAITING_TIME, liveJob.getWaitingTime());
		Log.v("d", liveJob.getDispatch());
		// Inserting Row
		db.insert(TABLE_LIVEJOBS, null, values);
		// Closing here means the next call reopens the database; callers hold and close nothing
		// themselves.
		db.close(); // Closing database connection
	}

	// Getting all live jobs
	public List<LiveJobResult> getAllLiveJobs() {
		List<LiveJobResult> contactList = new ArrayList<LiveJobResult>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_LIVEJOBS;

		// SELECT * returns the columns in the onCreate order, which is what the fixed indexes
		// below rely on.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// moveToFirst is false on an empty table, so the loop is skipped and an empty list is
			// returned rather than null.
			do {
				LiveJobResult contact = new LiveJobResult();
				// The id is read as an int and turned back into a string, e.g. a stored 1042 comes
				// back as "1042"; the remaining getString calls follow the onCreate order one
				// index at a time.
				contact.setJobID(String.valueOf(cursor.getInt(0)));
				contact.setJobName(cursor.getString(1));
				contact.setMobileNo(cursor.getString(2));
				contact.setJobDate(cursor.getString(3));
				contact.setJobTime(cursor.getString(4));
				contact.setPickUpAddress(cursor.getString(5));
				contact.setViaAddress(cursor.getString(6));
				contact.setDestination(cursor.getString(7));
				contact.setVehicleType(cursor.getString(8));
				contact.setPaymentType(cursor.getString(9));
				contact.setFare(cursor.getString(10));
				contact.setNote(cursor.getString(11));
				contact.setFlightno(cursor.getString(12));
				contact.setCaller(cursor.getString(13));
				contact.setGratuity(cursor.getString(14));
				contact.setCarpark(cursor.getString(15));
				contact.setWtTime(cursor.getString(16));
				contact.setLuggage(cursor.getString(17));
				contact.setNoofPeople(cursor.getString(18));
				contact.setExtras(cursor.getString(19));
				contact.setDriverId(cursor.getString(20));
				contact.setStatus(cursor.getString(21));
				contact.setJobStatus(cursor.getString(22));
				contact.setStop1(cursor.getString(23));
				contact.setStop2(cursor.getString(24));
				contact.setStop3(cursor.getString(25));
				contact.setDispatch(cursor.getString(26));
				contact.setTelephoneNumber(cursor.getString(27));
				contact.setPayment_r(cursor.getString(28));
				contact.setCommission_f(cursor.getString(29));
				contact.setVehicle_chair(cursor.getString(30));
				contact.setChild_seat(cursor.getString(31));
				contact.setNo_of_cars(cursor.getString(32));
				contact.setWaitingTime(cursor.getString(33));
				contactList.add(contact);

			} while (cursor.moveToNext());
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		db.close();
		// return job list
		return contactList;
	}

	// Deleting all live jobs
	public void deleteAllLivejobs() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row; the setting table is untouched, so the login
		// session survives.
		db.delete(TABLE_LIVEJOBS, null, null);
		db.close();
	}

	// updating the login session
	public int updateLoginSession(String type) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// With no where clause the update applies to every row of setting, which onCreate seeds
		// with one row, so the returned count is normally 1; 0 means no row was there to update.
		values.put("session", type);
		// updating row
		int a = db.update(TABLE_SETTING, values, null, null);
		db.close();
		return a;
	}

	// check the login status
	public String getLoginSessionInfo() {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT session FROM " + TABLE_SETTING;

		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty setting table the cursor has no rows and the session field is returned as it
		// was.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Only the first row is read; the moveToNext after it has no effect on the result.
			session = cursor.getString(cursor.getColumnIndex("session"));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return session;
	}



}
