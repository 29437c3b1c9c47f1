/*
 * Holds one job record as seventy-five String fields, filled by position in the constructor and
 * read or replaced through getters and setters that do no checking or conversion. JobsAdapter
 * keeps a list of these. When it binds a row it reads pickup, destination, job date and time,
 * mobile and fare, and when the row is tapped it reads job_status, dispatch and job_id to pick and
 * start the next screen. Every value, including counts, charges and flags, is text, so null, empty
 * and formatted forms such as "0.00" reach callers unchanged.
 */
package com.drarador.delivery.temppackage;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping any field changes it, and instances serialized before such a change
 * fail to deserialize with InvalidClassException.
 */
public class LiveJobsData implements Serializable {
    /**
     * JobsAdapter shows this as "Total Fare : " plus the raw text, and hides that line when the
     * value is null, empty or equal, ignoring case, to "0.00"; only that exact form counts as
     * zero, so "0" is still shown as "Total Fare : 0".
     */
    private String fare;
    private String driver_id;
    private String urgent_job;
    private String wttime;
    /**
     * For rows whose job_status is "Accepted", JobsAdapter switches on this value when the row is
     * tapped: "" or "0" opens PickedUpActivity, "4" opens ArrivedActivity, "2" opens
     * CompletedActivity, and anything else, e.g. "3", opens OnRouteActivity. A null here makes
     * that switch throw NullPointerException.
     */
    private String dispatch;
    private String discount;
    /**
     * The via addresses are eight separate fields with no list form, declared in the order 1, 2,
     * 7, 8, 3, 4, 5, 6, and the constructor takes them in that same order, not numerically.
     */
    private String via_address1;
    private String via_address2;
    private String source;
    private String child_seat;
    private String no_of_hours;
    private String via_address7;
    private String via_address8;
    private String via_address3;
    private String flight_no;
    private String via_address4;
    private String luggage;
    private String via_address5;
    private String via_address6;
    private String no_of_cars;
    private String calc_value;
    private String toll_charge;
    private String meter;
    private String telephone;
    private String num_of_people;
    private String bookingfees;
    private String payment_r;
    private String otherref;
    /**
     * Compared with "Accepted" ignoring case when a row is tapped, so "ACCEPTED" also routes by
     * dispatch; any other value, including "", opens Job_Detail_New instead. It must be non-null,
     * since equalsIgnoreCase is called on it.
     */
    private String job_status;
    private String payment_type;
    /**
     * Appended after job_date with one space between them to make the row's date-time text;
     * neither value is parsed, so any format passes through as it is.
     */
    private String job_time;
    private String hand_luggage;
    private String name;
    private String car_park;
    private String incentive_val;
    /**
     * Kept apart from job_status; JobsAdapter routes only on job_status and never reads this one.
     */
    private String status;
    private String note;
    private String job_date;
    private String dulez;
    /**
     * mobile1 to mobile8 are independent of mobile, the only phone value JobsAdapter shows. The
     * constructor takes them as mobile1, then mobile8 down to mobile5, then wttime_val, then
     * mobile4 down to mobile2.
     */
    private String mobile1;
    private String destination;
    private String gratuity;
    private String extras;
    private String mobile8;
    private String mobile7;
    private String mobile6;
    private String mobile5;
    private String wttime_val;
    private String mobile4;
    private String mobile3;
    private String mobile2;
    private String commission_f;
    /**
     * These values are kept as text, so arithmetic needs a parse first, and Double.parseDouble
     * throws NumberFormatException on "" and NullPointerException on null. In the constructor
     * pickup_long comes before pickup_lat, and dropoff_long before dropoff_lat.
     */
    private String pickup_long;
    private String pickup_lat;
    private String vehicle_id;
    /**
     * The eight passenger fields are declared, and taken by the constructor, in the order 5, 4, 3,
     * 2, 8, 7, 6, 1, with other fields in between.
     */
    private String passenger5;
    private String passenger4;
    private String passenger3;
    private String passenger2;
    private String passenger8;
    private String dropoff_long;
    /**
     * stop1 to stop3 are separate from the via address fields; no method here links or merges the
     * two groups.
     */
    private String stop1;
    private String passenger7;
    private String dropoff_lat;
    private String passenger6;
    /**
     * When this is non-empty the row shows "Mobile : " plus the text. TextUtils.isEmpty treats
     * both null and "" as empty, and either one hides the line.
     */
    private String mobile;
    /**
     * Shown as given in the row's pickup view, with destination in the drop-off view.
     */
    private String pickup;
    private String vehicle_type;
    private String cust_group_name;
    private String passenger1;
    private String caller;
    /**
     * Passed as the "job_id" Intent extra to whichever screen a tap opens; it is the only value
     * those screens receive from this object through JobsAdapter.
     */
    private String job_id;
    private String stop2;
    private String stop3;
    /**
     * Last in both the field list and the constructor, so a field added after it must also be
     * added at the matching position in the constructor's parameters and in every call to it.
     */
    private String vehicle_chair;

    /**
     * All seventy-five parameters are Strings passed by position in field declaration order, so
     * swapping two arguments, e.g. pickup_lat and pickup_long, still compiles and stores each
     * value in the other's field. Values are stored exactly as given: null stays null, and no
     * default is filled in.
     */
    public LiveJobsData(String fare, String driver_id, String urgent_job, String wttime, String dispatch, String discount, String via_address1, String via_address2, String source, String child_seat, String no_of_hours, String via_address7, String via_address8, String via_address3, String flight_no, String via_address4, String luggage, String via_address5, String via_address6, String no_of_cars, String calc_value, String toll_charge, String meter, String telephone, String num_of_people, String bookingfees, String payment_r, String otherref, String job_status, String payment_type, String job_time, String hand_luggage, String name, String car_park, String incentive_val, String status, String note, String job_date, String dulez, String mobile1, String destination, String gratuity, String extras, String mobile8, String mobile7, String mobile6, String mobile5, String wttime_val, String mobile4, String mobile3, String mobile2, String commission_f, String pickup_long, String pickup_lat, String vehicle_id, String passenger5, String passenger4, String passenger3, String passenger2, String passenger8, String dropoff_long, String stop1, String passenger7, String dropoff_lat, String passenger6, String mobile, String pickup, String vehicle_type, String cust_group_name, String passenger1, String caller, String job_id, String stop2, String stop3, String vehicle_chair) {
        this.fare = fare;
        this.driver_id = driver_id;
        this.urgent_job = urgent_job;
        this.wttime = wttime;
        this.dispatch = dispatch;
        this.discount = discount;
        this.via_address1 = via_address1;
        this.via_address2 = via_address2;
        this.source = source;
        this.child_seat = child_seat;
        this.no_of_hours = no_of_hours;
        this.via_address7 = via_address7;
        this.via_address8 = via_address8;
        this.via_address3 = via_address3;
        this.flight_no = flight_no;
        this.via_address4 = via_address4;
        this.luggage = luggage;
        this.via_address5 = via_address5;
        this.via_address6 = via_address6;
        this.no_of_cars = no_of_cars;
        this.calc_value = calc_value;
        this.toll_charge = toll_charge;
        this.meter = meter;
        this.telephone = telephone;
        this.num_of_people = num_of_people;
        this.bookingfees = bookingfees;
        this.payment_r = payment_r;
        this.otherref = otherref;
        this.job_status = job_status;
        this.payment_type = payment_type;
        this.job_time = job_time;
        this.hand_luggage = hand_luggage;
        this.name = name;
        this.car_park = car_park;
        this.incentive_val = incentive_val;
        this.status = status;
        this.note = note;
        this.job_date = job_date;
        this.dulez = dulez;
        this.mobile1 = mobile1;
        this.destination = destination;
        this.gratuity = gratuity;
        this.extras = extras;
        this.mobile8 = mobile8;
        this.mobile7 = mobile7;
        this.mobile6 = mobile6;
        this.mobile5 = mobile5;
        this.wttime_val = wttime_val;
        this.mobile4 = mobile4;
        this.mobile3 = mobile3;
        this.mobile2 = mobile2;
        this.commission_f = commission_f;
        this.pickup_long = pickup_long;
        this.pickup_lat = pickup_lat;
        this.vehicle_id = vehicle_id;
        this.passenger5 = passenger5;
        this.passenger4 = passenger4;
        this.passenger3 = passenger3;
        this.passenger2 = passenger2;
        this.passenger8 = passenger8;
        this.dropoff_long = dropoff_long;
        this.stop1 = stop1;
        this.passenger7 = passenger7;
        this.dropoff_lat = dropoff_lat;
        this.passenger6 = passenger6;
        this.mobile = mobile;
        this.pickup = pickup;
        this.vehicle_type = vehicle_type;
        this.cust_group_name = cust_group_name;
        this.passenger1 = passenger1;
        this.caller = caller;
        this.job_id = job_id;
        this.stop2 = stop2;
        this.stop3 = stop3;
        this.vehicle_chair = vehicle_chair;
    }

    /**
     * Returns the raw text; any currency sign or decimal format is whatever the source supplied,
     * since nothing here formats or rounds it.
     */
    public String getFare() {
        return fare;
    }

    /**
     * Like every setter here, this stores the value without trimming or checking it. A row already
     * on screen shows the new fare only after onBindViewHolder runs again for its position.
     */
    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getUrgent_job() {
        return urgent_job;
    }

    public void setUrgent_job(String urgent_job) {
        this.urgent_job = urgent_job;
    }

    public String getWttime() {
        return wttime;
    }

    public void setWttime(String wttime) {
        this.wttime = wttime;
    }

    /**
     * Read when the row is tapped rather than when it is bound, so the value at tap time decides
     * which screen opens.
     */
    public String getDispatch() {
        return dispatch;
    }

    /**
     * The tap handler reads dispatch afresh, so changing it here reroutes the next tap even if the
     * row has not been rebound.
     */
    public void setDispatch(String dispatch) {
        this.dispatch = dispatch;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVia_address1() {
        return via_address1;
    }

    public void setVia_address1(String via_address1) {
        this.via_address1 = via_address1;
    }

    public String getVia_address2() {
        return via_address2;
    }

    public void setVia_address2(String via_address2) {
        this.via_address2 = via_address2;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getChild_seat() {
        return child_seat;
    }

    public void setChild_seat(String child_seat) {
        this.child_seat = child_seat;
    }

    public String getNo_of_hours() {
        return no_of_hours;
    }

    public void setNo_of_hours(String no_of_hours) {
        this.no_of_hours = no_of_hours;
    }

    public String getVia_address7() {
        return via_address7;
    }

    public void setVia_address7(String via_address7) {
        this.via_address7 = via_address7;
    }

    public String getVia_address8() {
        return via_address8;
    }

    public void setVia_address8(String via_address8) {
        this.via_address8 = via_address8;
    }

    public String getVia_address3() {
        return via_address3;
    }

    public void setVia_address3(String via_address3) {
        this.via_address3 = via_address3;
    }

    public String getFlight_no() {
        return flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }

    public String getVia_address4() {
        return via_address4;
    }

    public void setVia_address4(String via_address4) {
        this.via_address4 = via_address4;
    }

    public String getLuggage() {
        return luggage;
    }

    public void setLuggage(String luggage) {
        this.luggage = luggage;
    }

    public String getVia_address5() {
        return via_address5;
    }

    public void setVia_address5(String via_address5) {
        this.via_address5 = via_address5;
    }

    public String getVia_address6() {
        return via_address6;
    }

    public void setVia_address6(String via_address6) {
        this.via_address6 = via_address6;
    }

    /**
     * Counts such as this and num_of_people are text too: "2" and "02" are different values to
     * equals, and Integer.parseInt throws NumberFormatException on "".
     */
    public String getNo_of_cars() {
        return no_of_cars;
    }

    public void setNo_of_cars(String no_of_cars) {
        this.no_of_cars = no_of_cars;
    }

    public String getCalc_value() {
        return calc_value;
    }

    public void setCalc_value(String calc_value) {
        this.calc_value = calc_value;
    }

    /**
     * Charges such as toll_charge, bookingfees and gratuity are returned as text, so a total needs
     * each one parsed; nothing here sums them or checks that they are numeric.
     */
    public String getToll_charge() {
        return toll_charge;
    }

    public void setToll_charge(String toll_charge) {
        this.toll_charge = toll_charge;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNum_of_people() {
        return num_of_people;
    }

    public void setNum_of_people(String num_of_people) {
        this.num_of_people = num_of_people;
    }

    public String getBookingfees() {
        return bookingfees;
    }

    public void setBookingfees(String bookingfees) {
        this.bookingfees = bookingfees;
    }

    public String getPayment_r() {
        return payment_r;
    }

    public void setPayment_r(String payment_r) {
        this.payment_r = payment_r;
    }

    public String getOtherref() {
        return otherref;
    }

    public void setOtherref(String otherref) {
        this.otherref = otherref;
    }

    /**
     * Read at tap time along with dispatch; the case-insensitive "Accepted" test uses this value,
     * not getStatus.
     */
    public String getJob_status() {
        return job_status;
    }

    /**
     * Setting this to "Accepted" switches the next tap from the details screen to the
     * dispatch-based screens, without a rebind.
     */
    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getJob_time() {
        return job_time;
    }

    public void setJob_time(String job_time) {
        this.job_time = job_time;
    }

    public String getHand_luggage() {
        return hand_luggage;
    }

    public void setHand_luggage(String hand_luggage) {
        this.hand_luggage = hand_luggage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCar_park() {
        return car_park;
    }

    public void setCar_park(String car_park) {
        this.car_park = car_park;
    }

    public String getIncentive_val() {
        return incentive_val;
    }

    public void setIncentive_val(String incentive_val) {
        this.incentive_val = incentive_val;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Read first when the row text is built: getJob_date, a space, then getJob_time. A null date
     * becomes the text "null" through string concatenation.
     */
    public String getJob_date() {
        return job_date;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    public String getDulez() {
        return dulez;
    }

    public void setDulez(String dulez) {
        this.dulez = dulez;
    }

    /**
     * Returns mobile1 only; a caller that wants the phone number the row shows must use getMobile.
     */
    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getGratuity() {
        return gratuity;
    }

    public void setGratuity(String gratuity) {
        this.gratuity = gratuity;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getMobile8() {
        return mobile8;
    }

    public void setMobile8(String mobile8) {
        this.mobile8 = mobile8;
    }

    public String getMobile7() {
        return mobile7;
    }

    public void setMobile7(String mobile7) {
        this.mobile7 = mobile7;
    }

    public String getMobile6() {
        return mobile6;
    }

    public void setMobile6(String mobile6) {
        this.mobile6 = mobile6;
    }

    public String getMobile5() {
        return mobile5;
    }

    public void setMobile5(String mobile5) {
        this.mobile5 = mobile5;
    }

    public String getWttime_val() {
        return wttime_val;
    }

    public void setWttime_val(String wttime_val) {
        this.wttime_val = wttime_val;
    }

    public String getMobile4() {
        return mobile4;
    }

    public void setMobile4(String mobile4) {
        this.mobile4 = mobile4;
    }

    public String getMobile3() {
        return mobile3;
    }

    public void setMobile3(String mobile3) {
        this.mobile3 = mobile3;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getCommission_f() {
        return commission_f;
    }

    public void setCommission_f(String commission_f) {
        this.commission_f = commission_f;
    }

    /**
     * Returns the stored text unchanged with no range or format check, so "" and null both come
     * back as they were stored.
     */
    public String getPickup_long() {
        return pickup_long;
    }

    public void setPickup_long(String pickup_long) {
        this.pickup_long = pickup_long;
    }

    public String getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(String pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getPassenger5() {
        return passenger5;
    }

    public void setPassenger5(String passenger5) {
        this.passenger5 = passenger5;
    }

    public String getPassenger4() {
        return passenger4;
    }

    public void setPassenger4(String passenger4) {
        this.passenger4 = passenger4;
    }

    public String getPassenger3() {
        return passenger3;
    }

    public void setPassenger3(String passenger3) {
        this.passenger3 = passenger3;
    }

    public String getPassenger2() {
        return passenger2;
    }

    public void setPassenger2(String passenger2) {
        this.passenger2 = passenger2;
    }

    public String getPassenger8() {
        return passenger8;
    }

    public void setPassenger8(String passenger8) {
        this.passenger8 = passenger8;
    }

    public String getDropoff_long() {
        return dropoff_long;
    }

    public void setDropoff_long(String dropoff_long) {
        this.dropoff_long = dropoff_long;
    }

    public String getStop1() {
        return stop1;
    }

    public void setStop1(String stop1) {
        this.stop1 = stop1;
    }

    public String getPassenger7() {
        return passenger7;
    }

    public void setPassenger7(String passenger7) {
        this.passenger7 = passenger7;
    }

    public String getDropoff_lat() {
        return dropoff_lat;
    }

    public void setDropoff_lat(String dropoff_lat) {
        this.dropoff_lat = dropoff_lat;
    }

    public String getPassenger6() {
        return passenger6;
    }

    public void setPassenger6(String passenger6) {
        this.passenger6 = passenger6;
    }

    /**
     * Checked with TextUtils.isEmpty before use, so null is handled there, but a value made only
     * of spaces has nonzero length and is shown.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getCust_group_name() {
        return cust_group_name;
    }

    public void setCust_group_name(String cust_group_name) {
        this.cust_group_name = cust_group_name;
    }

    public String getPassenger1() {
        return passenger1;
    }

    public void setPassenger1(String passenger1) {
        this.passenger1 = passenger1;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    /**
     * Read at tap time and put under the "job_id" key in both the accepted branch and the other
     * branch.
     */
    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getStop2() {
        return stop2;
    }

    public void setStop2(String stop2) {
        this.stop2 = stop2;
    }

    public String getStop3() {
        return stop3;
    }

    public void setStop3(String stop3) {
        this.stop3 = stop3;
    }

    public String getVehicle_chair() {
        return vehicle_chair;
    }

    /**
     * Stores the value as given, like every other setter; changing a field JobsAdapter does not
     * read has no effect on its rows.
     */
    public void setVehicle_chair(String vehicle_chair) {
        this.vehicle_chair = vehicle_chair;
    }

}
