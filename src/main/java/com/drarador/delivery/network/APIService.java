/*
 * Declares Retrofit endpoints for the delivery server and one directions lookup. Retrofit
 * generates the implementation, and each method returns a Call that the caller runs with execute()
 * or enqueue(). The response body is converted into the declared type, except in getBiddingCheck,
 * which keeps the raw ResponseBody. Every method except geoDistanceTravelled targets the relative
 * path vshopv10delivery.php, so it resolves against the base URL of the Retrofit instance that
 * creates the service. The server operation is chosen by a type value, either passed as an
 * argument or fixed in the path, and arguments travel as query parameters, form fields or
 * multipart parts.
 */
package com.drarador.delivery.network;

import com.drarador.delivery.ResponseBiddingList;
import com.drarador.delivery.ResponseUpdateLocation;
import com.drarador.delivery.activities.DriverExpenseListResponse;
import com.drarador.delivery.changes.AddBookingWebResponse;
import com.drarador.delivery.changes.CreateDriverResponse;
import com.drarador.delivery.changes.ExpireResponse;
import com.drarador.delivery.changes.MileageResponse;
import com.drarador.delivery.changes.ResonseDriverJobComplete;
import com.drarador.delivery.changes.ResponseAdioMessagesList;
import com.drarador.delivery.changes.ResponseDistanceTravelled;
import com.drarador.delivery.changes.ResponsePayment;
import com.drarador.delivery.changes.ResponsePaymentType;
import com.drarador.delivery.changes.ResponseSendVoice;
import com.drarador.delivery.changes.ResponseSingImag;
import com.drarador.delivery.changes.ResponseStipePaymentMethod;
import com.drarador.delivery.changes.ResponseToken;
import com.drarador.delivery.changes.ResponseVehicle;
import com.drarador.delivery.changes.ResponseWorldPayNonce;
import com.drarador.delivery.changes.SpinnerMessagesResponse;
import com.drarador.delivery.changes.UpdatemeterfareResoponse;
import com.drarador.delivery.changes.Vehicle;
import com.drarador.delivery.changes.WebResponse;
import com.drarador.delivery.utils.PaymentButtonResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Query parameters are URL-encoded and appended in parameter order, and a null argument is
     * left out. Example: ("shop1", "t") gives vshopv10delivery.php?office_name=shop1&type=t.
     */
    @GET("vshopv10delivery.php")
    Call<SpinnerMessagesResponse> getSpinnerMessages(@Query("office_name") String office_name, @Query("type") String type);

    /**
     * bid travels as a string, so the caller decides its number format; the reply is parsed as
     * ResponseUpdateLocation, the same type updateLocation returns.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseUpdateLocation> acceptDriverBidEntry(@Query("office_name") String office_name, @Query("type") String type, @Query("driver_id") String driver_id, @Query("job_id") String job_id, @Query("bid") String bid);

    /**
     * Same parameters and response type as vehicle_mileage_price; the two calls differ only in
     * their method name and the type value the caller passes.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseBiddingList> getBiddingList(@Query("office_name") String office_name, @Query("type") String type);

    /**
     * Coordinates are strings, so the caller chooses the decimal format; latitude "51.5" and
     * longitude "-0.12" appear unchanged in the query, since neither needs encoding.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseUpdateLocation> updateLocation(@Query("type") String type, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("driver_id") String driver_id, @Query("office_name") String office_name);


    //PaymentURL
    @GET("vshopv10delivery.php")
    Call<ResponseUpdateLocation> getReturnLink(@Query("type") String type, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("office_name") String office_name);

    //Wroldpay
    @GET("vshopv10delivery.php")
    Call<ResponseWorldPayNonce> world_pay_nonce(@Query("type") String type, @Query("name") String name, @Query("amount") String amount,
                                                @Query("office_name") String office_name, @Query("currencyCode") String currencyCode, @Query("billingAddress") String billingAddress,
                                                @Query("orderDescription") String orderDescription, @Query("job_id") String job_id,
                                                @Query("customerOrderCode") String customerOrderCode, @Query("token") String token);


    //Driver expries
    @GET("vshopv10delivery.php")
    Call<ExpireResponse> expireDriver(@Query("office_name") String office_name, @Query("type") String type, @Query("driver_id") String driver_id);

    /**
     * All six values go into the query string; price and payment_received are strings whose format
     * the caller controls.
     */
    @GET("vshopv10delivery.php")
    Call<PaymentButtonResponse> paymentButtons(@Query("office_name") String office_name, @Query("type") String type, @Query("payment_received") String payment_received, @Query("job_id") String job_id, @Query("payment_method") String payment_method, @Query("price") String price);

    /**
     * Only type and office_name are sent; nothing here identifies a driver or a job.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseToken> getAccessToken(@Query("type") String type, @Query("office_name") String office_name);

    /**
     * amount is a string, so its precision, such as "12.50", is set by the caller.
     */
    @GET("vshopv10delivery.php")
    Call<ResponsePayment> payment(@Query("type") String type, @Query("office_name") String office_name, @Query("payment_method_nonce") String payment_method_nonce, @Query("amount") String amount);

    /**
     * Sends only type and office_name, like getAccessToken, but parses the reply as
     * ResponsePaymentType.
     */
    @GET("vshopv10delivery.php")
    Call<ResponsePaymentType> paymentType(@Query("type") String type, @Query("office_name") String office_name);

    /**
     * device_type is free text from the caller; the location service sends "android" under the
     * same name in its own URLs.
     */
    @GET("vshopv10delivery.php")
    Call<WebResponse> messages(@Query("type") String type, @Query("driver_id") String driver_id,
                               @Query("device_type") String device_type, @Query("office_name") String office_name);

    /**
     * POST variant of world_pay_nonce: type is fixed in the path, job_id is not sent, and the
     * other values are form-encoded in the body instead of the URL. The GET overload with this
     * name takes ten arguments against eight here, so the argument count selects the overload.
     */
    @FormUrlEncoded
    @POST("vshopv10delivery.php?type=worldpay_payment_nonce_andorid")
    Call<ResponseWorldPayNonce> world_pay_nonce(@Field("name") String name, @Field("amount") String amount,
                                                @Field("office_name") String office_name, @Field("currencyCode") String currencyCode, @Field("billingAddress") String billingAddress,
                                                @Field("orderDescription") String orderDescription,
                                                @Field("customerOrderCode") String customerOrderCode, @Field("token") String token);

    /**
     * The leading slash makes the path absolute, so it replaces any path in the base URL but keeps
     * its host; the query parameters, including key, are appended after the trailing "?". The call
     * succeeds only if the base URL's host serves this directions path.
     */
    @GET("/maps/api/directions/json?")
    Call<MileageResponse> geoDistanceTravelled(@Query("origin") String origin,
                                               @Query("destination") String destination,
                                               @Query("sensor") String sensor,
                                               @Query("mode") String mode,
                                               @Query("key") String key);

    /**
     * Sends vehicle_id, where distanceTravelledNewAPI sends vehicle_type; otherwise the two share
     * their parameters and response type.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseDistanceTravelled> distanceTravelled(@Query("type") String type, @Query("office_name") String office_name,
                                                      @Query("vehicle_id") String vehicle_id, @Query("total_mileage") String total_mileage,
                                                      @Query("job_id") String job_id);

    /**
     * Parsed into the same ResponseDistanceTravelled type as distanceTravelled.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseDistanceTravelled> distanceTravelledNewAPI(@Query("type") String type, @Query("office_name") String office_name,
                                                            @Query("vehicle_type") String vehicle_type, @Query("total_mileage") String total_mileage,
                                                            @Query("job_id") String job_id);

    /**
     * The last part name embeds a quote, so the generated Content-Disposition reads
     * name="expense_attachment"; filename="png", which marks that part as a file upload; each
     * RequestBody's own media type becomes its part's content type.
     */
    @Multipart
    @POST("vshopv10delivery.php?type=create_driver_expense")
    Call<CreateDriverResponse> create_driver_expense(@Part("expense_name") RequestBody expense_name,
                                                     @Part("driver_id") RequestBody driver_id,
                                                     @Part("expense_amount") RequestBody expense_amount,
                                                     @Part("office_name") RequestBody office_name,
                                                     @Part("expense_date") RequestBody expense_date,
                                                     @Part("expense_time") RequestBody expense_time,
                                                     @Part("expense_note") RequestBody expense_note,
                                                     @Part("expense_attachment\"; filename=\"png\" ") RequestBody expense_attachment
    );

    /**
     * Shares its name with the multipart method, but every value goes in the query and
     * expense_attachment is a string, not a file body; the argument types select the overload.
     */
    @GET("vshopv10delivery.php")
    Call<CreateDriverResponse> create_driver_expense(@Query("type") String type,
                                                     @Query("office_name") String office_name,
                                                     @Query("driver_id") String driver_id,
                                                     @Query("expense_name") String expense_name,
                                                     @Query("expense_amount") String expense_amount,
                                                     @Query("expense_date") String expense_date,
                                                     @Query("expense_time") String expense_time,
                                                     @Query("expense_note") String expense_note,
                                                     @Query("expense_attachment") String expense_attachment
    );

    /**
     * from_date and to_date are plain strings in whatever format the server expects; this
     * interface applies no checks to them.
     */
    @GET("vshopv10delivery.php")
    Call<DriverExpenseListResponse> driver_expense_list(@Query("type") String type, @Query("office_name") String office_name,
                                                        @Query("driver_id") String driver_id, @Query("from_date") String from_date
            , @Query("to_date") String to_date);

    /**
     * type is fixed in the path and the other values are appended to it, giving
     * vshopv10delivery.php?type=driver_job_complete&job_id=...; sign_img goes in the URL here,
     * while signImage sends it in the form body to the same operation.
     */
    @GET("vshopv10delivery.php?type=driver_job_complete")
    Call<ResonseDriverJobComplete> getResonseDriverJobComplete(@Query("job_id") String job_id,
                                                               @Query("driver_id") String driver_id,
                                                               @Query("office_name") String office_name,
                                                               @Query("dispatch") String dispatch,
                                                               @Query("sign_img") String sign_img
    );

    /**
     * Form-encoded POST; a null field is omitted from the body.
     */
    @FormUrlEncoded
    @POST("vshopv10delivery.php?type=driver_job_complete")
    Call<ResponseSingImag> signImage(@Field("sign_img") String sign_img, @Field("job_id") String job_id,
                                     @Field("dispatch") String dispatch, @Field("driver_id") String driver_id, @Field("office_name") String office_name
    );

    /**
     * Each fare component is its own string parameter; wttime_val is sent separately from
     * waitcharge.
     */
    @GET("vshopv10delivery.php")
    Call<UpdatemeterfareResoponse> updatemeterfare(@Query("type") String type, @Query("office_name") String office_name,
                                                   @Query("job_id") String job_id,
                                                   @Query("fare") String fare,
                                                   @Query("extras") String extras,
                                                   @Query("discount") String discount,
                                                   @Query("waitcharge") String waitcharge,
                                                   @Query("wttime_val") String wttime_val);

    /**
     * Uses the same quoted-name technique as create_driver_expense, so the file part's header
     * carries filename="audio".
     */
    @Multipart
    @POST("vshopv10delivery.php?type=send_voice_msg")
    Call<ResponseSendVoice> uploadAdio(@Part("msg_text") RequestBody msg_text,
                                       @Part("driver_id") RequestBody driver_id,
                                       @Part("file_name") RequestBody file_name,
                                       @Part("office_name") RequestBody office_name,
                                       @Part("file\"; filename=\"audio\" ") RequestBody file);

    /**
     * The caller supplies type here, whereas getVehicleTypes fixes type=vehicle_type in the path
     * and parses the reply into Vehicle.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseVehicle> vehicleTypeAPI(@Query("type") String type, @Query("office_name") String office_name);

    /**
     * Parameter order sets the query order: office_name, type, driver_id.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseAdioMessagesList> voiceMessagesList(@Query("office_name") String office_name, @Query("type") String type, @Query("driver_id") String driver_id);

    /**
     * Every argument is a String bound by position, so swapping two neighbours compiles but sends
     * the values under the wrong names. Null arguments are dropped from the URL, so optional
     * fields can be passed as null.
     */
    @GET("vshopv10delivery.php")
    Call<AddBookingWebResponse> addBooking(@Query("type") String type, @Query("driver_id") String driver_id,
                                           @Query("device_type") String device_type,
                                           @Query("job_date") String job_date,
                                           @Query("office_name") String office_name,
                                           @Query("job_time") String job_time,
                                           @Query("vehicle_type") String vehicle_type,
                                           @Query("name") String name,
                                           @Query("mobile_no") String mobile_no,
                                           @Query("fare") String fare,
                                           @Query("pickup") String pickup,
                                           @Query("via_address") String via_address,
                                           @Query("destination") String destination,
                                           @Query("job_type") String job_type,
                                           @Query("note") String note,
                                           @Query("extras") String extras,
                                           @Query("flight_no") String flight_no,
                                           @Query("caller") String caller,
                                           @Query("gratuity") String gratuity,
                                           @Query("car_park") String car_park,
                                           @Query("wttime") String wttime,
                                           @Query("luggage") String luggage,
                                           @Query("hand_luggage") String hand_luggage,
                                           @Query("otherref") String otherref,
                                           @Query("incentive_val") String incentive_val,
                                           @Query("calc_value") String calc_value,
                                           @Query("num_of_people") String num_of_people,
                                           @Query("stop1") String stop1,
                                           @Query("stop2") String stop2,
                                           @Query("stop3") String stop3,
                                           @Query("bookingfees") String bookingfees,
                                           @Query("meter") String meter,
                                           @Query("vehicle_chair") String vehicle_chair,
                                           @Query("payment_r") String payment_r,
                                           @Query("operator_id") String operator_id,
                                           @Query("child_seat") String child_seat,
                                           @Query("DontAssign") String DontAssign);


    /**
     * Only office_name is an argument; the type is fixed in the path.
     */
    @GET("vshopv10delivery.php?type=vehicle_type")
    Call<Vehicle> getVehicleTypes(@Query("office_name") String office_name);


    /**
     * stripeToken, amount and description are all sent in the query string of a GET.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseStipePaymentMethod> stripe_payment(@Query("type") String type, @Query("job_id") String job_id,
                                                    @Query("stripeToken") String stripeToken,
                                                    @Query("amount") String amount,
                                                    @Query("office_name") String office_name,
                                                    @Query("description") String description
    );

    /**
     * Same shape as getBiddingList, down to the ResponseBiddingList reply type.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseBiddingList> vehicle_mileage_price(@Query("office_name") String office_name, @Query("type") String type);

    /**
     * Returns the raw body without conversion, so the caller must read it and close it.
     */
    @GET("vshopv10delivery.php")
    Call<ResponseBody> getBiddingCheck(@Query("type") String type,
                                       @Query("job_id") String job_id,
                                       @Query("office_name") String office_name,
                                       @Query("driver_id") String driver_id);


}
