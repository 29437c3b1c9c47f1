/*
 * Sends driver-side requests to the server as HTTP POSTs and turns the JSON replies into objects,
 * arrays, strings or booleans. Each request method first calls InitilizeJson to build a fresh
 * client with long timeouts. It then appends a type and its parameters to the base URL stored in
 * preferences under new_url_after_login, escapes spaces, and hands the URL plus any form fields to
 * getJsonResponse. Results pass through fields shared by all methods, so each call overwrites what
 * the previous one left there. Every method catches its own exceptions and returns null, an empty
 * string or false instead of throwing.
 */
package com.drarador.delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.drarador.delivery.utils.Constants;

public class WebService {
	SharedPreferences prefs;
	String urlheader = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?";
	String mUrl;
	HttpPost mhttppost;
	HttpParams mhttpParams;
	HttpClient mhttpclient;
	/**
	 * Per-request result holders shared across methods; each request method clears its own holder
	 * before the call, so a failure returns null rather than an earlier result.
	 */
	JSONObject mjson, mloginmsg,mregistrationMsg, mpaypalregistrationMsg,
			mccregistrationMsg, mupdateBillinginfomsg, mupdateShippinginfomsg,
			mforgetpassMsg, mchangepassMsg, mstorelocationDetails,
			mcurrentstorelocationDetails, mproductreviewMsg,
			mcustomerDetails, mshippingcharge, mpaypalsuccessMsg, mPanicAlert;
	JSONArray jArray, orderdetails;
	/**
	 * Used for both the connection timeout and the socket read timeout: 100000 ms is 100 seconds.
	 */
	final private static int TIMEOUT_MILLISEC = 100000;
	ArrayList<HashMap<String, String>> countrylist, provincelist,
			shippingaddresslist, customerorderdetails, taxbyprovince,
			customerorders, mylist, storelocationlist, storeinfolist;

	public WebService(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Must run before getJsonResponse, which uses the client created here; each request method
	 * calls it first, so every request gets a new client.
	 */
	void InitilizeJson() {
		mhttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mhttpParams,
				TIMEOUT_MILLISEC);
		HttpConnectionParams.setSoTimeout(mhttpParams, TIMEOUT_MILLISEC);
		mhttpclient = new DefaultHttpClient(mhttpParams);
	}

	// form: values sent URL-encoded in the request body instead of the query string
	JSONObject getJsonResponse(String url, NameValuePair... form) {
		mhttppost = new HttpPost(url);
		BasicResponseHandler responseHandler = new BasicResponseHandler();
		String response = null;
		// Clearing mjson first makes the method return null on any failure instead of an earlier
		// reply. BasicResponseHandler also throws for a status of 300 or above, so error statuses
		// end up as null too.
		mjson = null;
		try {
			if (form.length > 0) mhttppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(form), "UTF-8"));
			response = mhttpclient.execute(mhttppost, responseHandler);
			mjson = new JSONObject(response);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mjson;
	}

	JSONObject checkDriverLogin(String userName, String password,
			String officeName, String android_device_token) {
		try {
			InitilizeJson();
			mloginmsg = null;
			// The stored base URL must already end in ? or &, because type= is appended to it
			// directly.
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=driver_login&device_type=android";

			// the credentials travel in the body, so the URL can be logged as it is
			Log.d("LoginURL :", "" + mUrl);

			// Only spaces are escaped: an office name "North Office" becomes North%20Office, while
			// other characters pass through unchanged.
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl, new BasicNameValuePair("username", userName),
					new BasicNameValuePair("password", password), new BasicNameValuePair("office_name", officeName),
					new BasicNameValuePair("device_token", android_device_token));
			// A null reply from getJsonResponse or a missing DATA array throws here and is caught
			// below, so the method returns null. Otherwise the first element of DATA is the login
			// result.
			jArray = mjson.getJSONArray("DATA");
			Log.d("Login - jArray :", "" + jArray);
			mloginmsg = jArray.getJSONObject(0);
			Log.d("Login mLoginObj :", "" + mloginmsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mloginmsg;
	}

	// the second argument is not sent; the request type is always panic_alert
	JSONObject panic_alert(String driver_id, String type, String office_name) {
		try {
			InitilizeJson();
			mPanicAlert = null;
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=panic_alert&" + "driver_id=" + driver_id + "&"
					+ "office_name=" + office_name;

			Log.d("Panic alert - URL :", "" + mUrl);

			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			jArray = mjson.getJSONArray("DATA");
			Log.d("Panic alert - jArray :", "" + jArray);
			// As with login, the first element of DATA is the result, and any failure along the
			// way leaves null.
			mPanicAlert = jArray.getJSONObject(0);
			Log.d("Panic alert :", "" + mPanicAlert);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPanicAlert;
	}

	JSONObject forgetPassword(String userEmail) {
		try {
			InitilizeJson();
			mforgetpassMsg = null;
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=driver_forgotpass&device_type=android";
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl, new BasicNameValuePair("email", userEmail));
			jArray = mjson.getJSONArray("DATA");
			mforgetpassMsg = jArray.getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mforgetpassMsg;
	}

	JSONObject changePassword(String userName, String officeName,
			String oldPassword, String newPassword) {
		try {
			InitilizeJson();
			mchangepassMsg = null;
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=driver_changepass&device_type=android";
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl, new BasicNameValuePair("username", userName),
					new BasicNameValuePair("oldpassword", oldPassword), new BasicNameValuePair("newpassword", newPassword),
					new BasicNameValuePair("office_name", officeName));
			jArray = mjson.getJSONArray("DATA");

			mchangepassMsg = jArray.getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mchangepassMsg;
	}

	/**
	 * Returns the whole DATA array rather than its first element, or null when the request or
	 * parsing fails.
	 */
	JSONArray queuestatus(String office_name) {
		try {
			InitilizeJson();
			jArray = null;
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=driver_queue_status" + "&office_name="
					+ office_name;
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			jArray = mjson.getJSONArray("DATA");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jArray;
	}

	public String GetClientToken(String office_name) {
		String clientToken = "";
		try {
			InitilizeJson();
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=generate_token" + "&office_name="
					+ office_name;
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			// Here DATA is an object, not an array, and the token is read from its token field;
			// any failure returns the empty string.
			JSONObject json = mjson.getJSONObject("DATA");

			clientToken = json.getString("token");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientToken;
	}

	/**
	 * Same request as the one-argument form, with the office name fixed to a2l.
	 */
	public String GetClientToken() {
		String clientToken = "";
		try {
			InitilizeJson();
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=generate_token" + "&office_name="
					+ "a2l";
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			JSONObject json = mjson.getJSONObject("DATA");

			clientToken = json.getString("token");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientToken;
	}

	/**
	 * The nonce and amount go into the query string as given, with only spaces escaped. The result
	 * is DATA.success, and any failure, including a missing field, yields false.
	 */
	public boolean doPayment(String payment_method_nonce, String amount) {
		boolean doPayment = false;
		try {
			InitilizeJson();
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=payment_method_nonce" + "&office_name="
					+ "a2l" + "&payment_method_nonce="
					+ payment_method_nonce + "&amount=" + amount;
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			JSONObject json = mjson.getJSONObject("DATA");
			doPayment = json.getBoolean("success");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPayment;
	}

	/**
	 * Same request as the two-argument form, but with the caller's office name instead of a2l.
	 */
	public boolean doPayment(String payment_method_nonce, String amount,String officeName) {
		boolean doPayment = false;
		try {
			InitilizeJson();
			mUrl = prefs.getString("new_url_after_login", "")
					+ "type=payment_method_nonce" + "&office_name="
					+ officeName + "&payment_method_nonce="
					+ payment_method_nonce + "&amount=" + amount;
			mUrl = mUrl.replace(" ", "%20");
			mjson = getJsonResponse(mUrl);
			JSONObject json = mjson.getJSONObject("DATA");
			doPayment = json.getBoolean("success");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return doPayment;
	}
}
