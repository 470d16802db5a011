/*
 * Describes one call event as read from JSON: its identity, name, description and the flags that
 * control submission, tracking, clock, email and SMS behaviour.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for a call event.
 *
 */

public class EventsModel implements Serializable {
	private static final long serialVersionUID = -6457524069242802024L;
	/**
	 * subSetIDList and dynafieldIDList each arrive as one raw string; any splitting into separate
	 * ids is left to the caller.
	 */
	@Expose
	@SerializedName("subSetIDList")
	public String subSetIDList;
	@Expose
	@SerializedName("pe")
	public String pe;
	@Expose
	@SerializedName("typeId")
	public String typeId;
	/**
	 * Flags such as autoSubmit, clockOn, trackingOn, sendEmail and sendSms are Strings, so they
	 * are tested by text, and a missing key leaves null.
	 */
	@Expose
	@SerializedName("autoSubmit")
	public String autoSubmit;
	@Expose
	@SerializedName("dynafieldIDList")
	public String dynafieldIDList;
	@Expose
	@SerializedName("status")
	public String status;
	@Expose
	@SerializedName("pv")
	public String pv;
	@Expose
	@SerializedName("displayOptionMenu")
	public String displayOptionMenu;
	@Expose
	@SerializedName("id")
	public String id;
	/**
	 * searchTable is the only primitive int here, so an absent key reads as 0 rather than null.
	 */
	@Expose
	@SerializedName("searchTable")
	public int searchTable;
	@Expose
	@SerializedName("desc")
	public String desc;
	@Expose
	@SerializedName("name")
	public String name;
	@Expose
	@SerializedName("clockOn")
	public String clockOn;
	@Expose
	@SerializedName("count")
	public String count;
	@Expose
	@SerializedName("sendEmail")
	public String sendEmail;
	@Expose
	@SerializedName("trackingOn")
	public String trackingOn;
	@Expose
	@SerializedName("sendSms")
	public String sendSms;
}
