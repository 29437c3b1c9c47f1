/*
 * Holds shared string keys and endpoint settings: preference keys, API method names and URLs built
 * from one server address. The URL fields are static finals computed once, when the class is first
 * loaded. The drarador.server system property must therefore be set before any code touches
 * Constants, and changing it later has no effect. Several fields are plain mutable statics that
 * act as process-wide flags.
 */
package com.drarador.delivery.utils;

public class Constants {
    public static final String LOGGED = "isLoggedIn";
    public static final String USERNAME = "USERNAME";
    public static final String DRIVER_ID = "DRIVER_ID";
    public static final String URL_NEW = "new_url_after_login";
    public static final String DRIVER_SOON_CLEAR = "driver_soon_clear";
    public static final String worldpay_payment_nonce = "worldpay_payment_nonce_andorid";

    //API URLs: every backend URL is built on SERVER, the office server's address (system property drarador.server)
    public static final String SERVER = System.getProperty("drarador.server", "http://ws.backend.example");
    /**
     * BASE_URL names one script, while SERVER_URL ends in a slash so relative paths can be
     * appended to it.
     */
    public static final String BASE_URL = SERVER + "/taxi_app/WebServices/vshopv10delivery.php";
    public static final String SERVER_URL = SERVER + "/taxi_app/WebServices/";
    /**
     * Same value as BASE_URL.
     */
    public static final String VEHICLE_GET_PRICE = BASE_URL;

    /**
     * Same key string as LOGGED.
     */
    public static final String isLoggedIn = "isLoggedIn";
    public static String BiddingViewCheck = "BiddingViewCheck";
    public static String AcceptDriverBidEntry = "AcceptDriverBidEntry";
    public static String deviceType = "android";

    public static String biddinglist = "biddinglist";
    public static String update_driver_loc = "update_driver_loc";
    public static String expire_driver = "expire_driver";
    public static String driver_job_complete = "driver_job_complete";
    public static String updatemeterfare = "updatemeterfare";
    public static String msg_transaction_list_all = "msg_transaction_list_all";
    public static String msg_transaction_list_driver = "msg_transaction_list_driver";
    public static String msg_transaction_list_operator = "msg_transaction_list_operator";
    public static String return_link = "return_link";
    /**
     * Mutable flags shared across the whole process; nothing here persists them, so they return to
     * these defaults whenever the process starts again.
     */
    public static boolean isAppOnAndLoggedIn = false;
    public static boolean showNewJobs = true;
    public static String driver_expense_list = "driver_expense_list_android";
    public static String create_driver_expense = "create_driver_expense";
    public static String messages = "messages";
    public static String voice_msgs_list = "voice_msgs_list";

    //vehicle
    public static String vehicle_type = "vehicle_type";
    public static String vehicle_mileage_price = "vehicles_meter_set";
    public static String payments_buttons = "payments_buttons";
    /**
     * Appends a path after the script name, giving SERVER followed by
     * /taxi_app/WebServices/vshopv10delivery.php/vehicle_type.
     */
    public static final String VEHICLE_TYPES_LIST = BASE_URL + "/vehicle_type";
    public static String DRIVER_RATING = "DRIVER_RATING";
    public static String LOGIN_ID = "LOGIN_ID";
    public static String LOGIN_DRIVER_RATING = "LOGIN_DRIVER_RATING";
    public static String LOGIN_VEHICLE_TYPE = "LOGIN_VEHICLE_TYPE";
    public static String generate_token = "generate_token";
    public static String payment_type ="payment_type_check";
    public static String stripe_payment ="stripe_payment";
    public static String payment_method_nonce ="payment_method_nonce";
    public static class SharedPreferencesNames {
        public static final String IS_LOGIN = "is_login";
        public static final String DEVICE_TOKEN = "device_token";
    }
}
