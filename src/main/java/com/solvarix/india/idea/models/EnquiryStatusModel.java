/*
 * Holds one enquiry status entry from JSON: an id and its status text, both Strings.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for enquiry status.
 *
 */

public class EnquiryStatusModel implements Serializable {
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("status")
	public String status;
}
