/*
 * Holds the settings delivered in JSON that switch features on or off and set tracking, sending
 * and checking intervals, all as int values.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for the settings data.
 *
 */

public class SettingsModel implements Serializable {
	public static final long serialVersionUID = -2308906158673535775L;

	/**
	 * Every setting is a primitive int, so keys missing from the JSON read as 0.
	 */
	@SerializedName("connectBluetooth")
	public int connectBluetooth;

	@SerializedName("checkForUpdate")
	public int checkForUpdate;

	/**
	 * A fractional value such as 1.5 for any of these keys makes Gson throw JsonSyntaxException
	 * rather than truncate, and a number outside the int range fails the same way.
	 */
	@SerializedName("samplingFrequency")
	public int samplingFrequency;

	@SerializedName("sendingFrequency")
	public int sendingFrequency;

	@SerializedName("trackingFrequency")
	public int trackingFrequency;

	@SerializedName("autoTrackingEnabled")
	public int autoTrackingEnabled;

	@SerializedName("attendance")
	public int attendance;

	@SerializedName("enableSales")
	public int enableSales;

	@SerializedName("assignmentCheckInterval")
	public int assignmentCheckInterval;

	@SerializedName("enableAudio")
	public int enableAudio;

	@SerializedName("enableVideo")
	public int enableVideo;

	@SerializedName("enablePicture")
	public int enablePicture;

	@SerializedName("enableRetailer")
	public int enableRetailer;

	@SerializedName("includeCellsite")
	public int includeCellsite;

	@SerializedName("allowMultipleVisit")
	public int allowMultipleVisit;

	@SerializedName("allowMultipleVisitCustomer")
	public int allowMultipleVisitCustomer;

	@SerializedName("enableRoute")
	public int enableRoute;

	@SerializedName("enableSubcustomer")
	public int enableSubcustomer;

	@SerializedName("deleteSubcustomer")
	public int deleteSubcustomer;

	@SerializedName("smsEnabled")
	public int smsEnabled;

	/**
	 * trackingStartTime and trackingEndTime are plain ints; their encoding is set by the sender,
	 * and nothing here checks that start comes before end.
	 */
	@SerializedName("trackingStartTime")
	public int trackingStartTime;

	@SerializedName("trackingEndTime")
	public int trackingEndTime;

	@SerializedName("assignmentEnabled")
	public int assignmentEnabled;

	@SerializedName("trackingLevel")
	public int trackingLevel;

	@SerializedName("contentManagement")
	public int contentManagement;

	@SerializedName("clearDataOnLogout")
	public int clearDataOnLogout;

	@SerializedName("logOut")
	public int logOut;

	@SerializedName("enableEditForm")
	public int enableEditForm;

	@SerializedName("enableMessaging")
	public int enableMessaging;

	@SerializedName("enableExpense")
	public int enableExpense;

	@SerializedName("sendLowBatteryAlert")
	public int sendLowBatteryAlert;

	/**
	 * Gson builds instances through this no-arg constructor, so every int starts at 0 and stays 0
	 * for keys missing from the JSON.
	 */
	public SettingsModel() {
	}
}
