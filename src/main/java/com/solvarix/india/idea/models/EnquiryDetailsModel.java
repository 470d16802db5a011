/*
 * Carries one enquiry record as read from JSON: grower, location, crop and hybrid details,
 * interaction date, notes and status. Every value, ids and dates included, is a String, so any
 * arithmetic or date handling needs parsing by the caller.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for enquiry details.
 *
 */

public class EnquiryDetailsModel implements Serializable {
	private static final long serialVersionUID = -6457524069242802024L;
	@Expose
	@SerializedName("hybrids")
	public String hybrids;
	@Expose
	@SerializedName("severity")
	public String severity;
	/**
	 * history_pk and historyId are bound to different JSON keys, so each is filled only when its
	 * own key is present.
	 */
	@Expose
	@SerializedName("history_pk")
	public String history_pk;
	@Expose
	@SerializedName("historyId")
	public String historyId;
	@Expose
	@SerializedName("growerId")
	public String growerId;
	@Expose
	@SerializedName("interactionId")
	public String interactionId;
	@Expose
	@SerializedName("state")
	public String state;
	@Expose
	@SerializedName("typeId")
	public String typeId;
	@Expose
	@SerializedName("growerName")
	public String growerName;
	/**
	 * hybrid_list and hybrids are separate keys as well, and neither is copied into the other.
	 */
	@Expose
	@SerializedName("hybrid_list")
	public String hybrid_list;
	@Expose
	@SerializedName("statusId")
	public String statusId;
	/**
	 * mobileNumber and mobile_number likewise map to distinct keys; a record may carry either one,
	 * both, or neither.
	 */
	@Expose
	@SerializedName("mobileNumber")
	public String mobileNumber;
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("mobile_number")
	public String mobile_number;
	@Expose
	@SerializedName("notes")
	public String notes;
	@Expose
	@SerializedName("interactionDate")
	public String interactionDate;
	@Expose
	@SerializedName("crops")
	public String crops;
	@Expose
	@SerializedName("village")
	public String village;
	@Expose
	@SerializedName("callTypeNames")
	public String callTypeNames;
	@Expose
	@SerializedName("district")
	public String district;
	/**
	 * talukId holds the identifier while taluk holds the name as text, and the two are filled
	 * independently.
	 */
	@Expose
	@SerializedName("talukId")
	public String talukId;
	@Expose
	@SerializedName("taluk")
	public String taluk;
	@Expose
	@SerializedName("status")
	public String status;
}
