/*
 * Holds one job record as plain strings, with a getter and a setter for each field and no logic
 * between them. Every value, including fare, times and counts, stays as text, so any parsing or
 * formatting is left to the code that fills or reads the object. Fields start as null, and the
 * setters accept any value without checks.
 */
package com.drarador.delivery;

public class LiveJobResult {
	/**
	 * These fields are package-private, so classes in com.drarador.delivery can read or write them
	 * directly without going through the accessors.
	 */
	String dispatch, jobid, jobname,mobileno, jobdate, jobtime, pickupadd,viaadd,destination,telephone;
	String driverId,vehicletype,paymenttype,fare,note;
	/**
	 * wttime is a separate field from waitingTime below; setting one leaves the other unchanged.
	 */
	String stop1, stop2, stop3,carpark,gratuity,caller,flightno,wttime;
	/**
	 * status and jobstatus are likewise independent fields, each with its own accessors.
	 */
	String luggage,noofpeople,extras,status,jobstatus,urgent_job,waitingTime;
	String meter,payment_r,commission_f,child_seat,vehicle_chair,no_of_cars;
	
	/**
	 * meter and the five fields after it (payment_r, commission_f, child_seat, vehicle_chair,
	 * no_of_cars) follow the same plain get/set pattern as the rest.
	 */
	public String getMeter() {
		return meter;
	}
	public String getPayment_r() {
		return payment_r;
	}
	public void setPayment_r(String payment_r) {
		this.payment_r = payment_r;
	}
	public String getCommission_f() {
		return commission_f;
	}
	public void setCommission_f(String commission_f) {
		this.commission_f = commission_f;
	}
	public String getChild_seat() {
		return child_seat;
	}
	public void setChild_seat(String child_seat) {
		this.child_seat = child_seat;
	}
	public String getVehicle_chair() {
		return vehicle_chair;
	}
	public void setVehicle_chair(String vehicle_chair) {
		this.vehicle_chair = vehicle_chair;
	}
	public String getNo_of_cars() {
		return no_of_cars;
	}
	public void setNo_of_cars(String no_of_cars) {
		this.no_of_cars = no_of_cars;
	}
	public void setMeter(String meter) {
		this.meter = meter;
	}
	/**
	 * Reads the telephone field, which is separate from mobileno; mobileno has its own getMobileNo
	 * and setMobileNo pair.
	 */
	public String getTelephoneNumber() {

		return telephone;
	}

	public void setTelephoneNumber(String telephone) {

		this.telephone=telephone;
	}
	public String getDispatch() {
		return dispatch;
	}

	public void setDispatch(String dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Here and below, accessor names differ from field names (jobid, pickupadd, viaadd, wttime,
	 * urgent_job), so search by field name when tracing where a value is set.
	 */
	public String getJobID() {
		return jobid;
	}

	public void setJobID(String jobid) {
		this.jobid = jobid;
	}

	public String getJobName() {
		return jobname;
	}

	public void setJobName(String jobname) {
		this.jobname = jobname;
	}

	/**
	 * The parameter name is capitalised, so the assignment reaches the field without a this
	 * qualifier.
	 */
	public void setMobileNo(String Mobileno) {

		mobileno=Mobileno;
	}
	public String getMobileNo() {
		return mobileno;
	}

	public String getJobDate() {
		return jobdate;
	}

	public void setJobDate(String jobdate) {
		this.jobdate = jobdate;
	}

	public String getJobTime() {
		return jobtime;
	}

	public void setJobTime(String jobtime) {
		this.jobtime = jobtime;
	}

	public String getPickUpAddress() {
		return pickupadd;
	}


	public void setPickUpAddress(String pickupadd) {
		this.pickupadd=pickupadd;
	}

	/**
	 * The three stops are held in separate fields rather than a list, so code that shows them must
	 * read each getter in turn and handle any stop that is still null.
	 */
	public void setStop1(String stop1) {

		this.stop1=stop1;
	}

	public void setStop2(String stop2) {
		this.stop2=stop2;
	}

	public void setStop3(String stop3) {
		this.stop3=stop3;

	}

	public String getStop1() {
		return stop1;

	}

	public String getStop2() {
		return stop2;

	}

	public String getStop3() {
		return stop3;

	}
	public String getViaAddress() {
		return viaadd;
	}


	public void setViaAddress(String viaadd) {
		this.viaadd=viaadd;
	}
	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
	
	
	public String getVehicleType() {
		return vehicletype;
	}

	public void setVehicleType(String vehicletype) {
		this.vehicletype = vehicletype;
	}
	
	
	public String getPaymentType() {
		return paymenttype;
	}

	public void setPaymentType(String paymenttype) {
		this.paymenttype = paymenttype;
	}
	
	
	/**
	 * Returned as stored text with no numeric conversion; a caller doing arithmetic must parse it
	 * and deal with empty or non-numeric values.
	 */
	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFlightno() {
		return flightno;
	}


	public void setFlightno(String flightno) {
		this.flightno=flightno;
	}
	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}
	
	public String getGratuity() {
		return gratuity;
	}

	public void setGratuity(String gratuity) {
		this.gratuity= gratuity;
	}
	public String getCarpark() {
		return carpark;
	}

	public void setCarpark(String carpark) {
		this.carpark = carpark;
	}
	/**
	 * Returns wttime, not waitingTime; use getWaitingTime for that other value.
	 */
	public String getWtTime() {
		return wttime;
	}

	public void setWtTime(String wttime) {
		this.wttime= wttime;
	}
	
	public String getLuggage() {
		return luggage;
	}

	public void setLuggage(String luggage) {
		this.luggage = luggage;
	}
	
	public String getNoofPeople() {
		return noofpeople;
	}

	public void setNoofPeople(String noofpeople) {
		this.noofpeople = noofpeople;
	}
	
	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}
	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getJobStatus() {
		return jobstatus;
	}

	public void setJobStatus(String jobstatus) {
		this.jobstatus = jobstatus;
	}
	
	/**
	 * Stores the flag as text rather than a boolean, so callers must compare the string value
	 * themselves.
	 */
	public void setUrgentJob(String urgent_job)
	{
		this.urgent_job=urgent_job;
		
	}
	
	public String getUrgentJob ()
	{
		return urgent_job;
		
	}
	public String getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(String waitingTime) {
		this.waitingTime = waitingTime;
	}
}
