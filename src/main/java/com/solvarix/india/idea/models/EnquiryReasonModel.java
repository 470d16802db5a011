/*
 * Holds one enquiry reason entry, an id with its status and reason text, all as Strings read from
 * JSON.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for enquiry reason.
 *
 */

public class EnquiryReasonModel implements Serializable {
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("status")
	public String status;
	@Expose
	@SerializedName("reason")
	public String reason;
}
