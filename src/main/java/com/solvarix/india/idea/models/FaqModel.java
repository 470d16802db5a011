/*
 * Holds one FAQ response from JSON: response code, message, details text and the cId it belongs
 * to, all as Strings.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for FAQ
 *
 */

public class FaqModel {
	@Expose
	@SerializedName("response")
	public String response;
	@Expose
	@SerializedName("message")
	public String message;
	@Expose
	@SerializedName("details")
	public String details;
	@Expose
	@SerializedName("cId")
	public String cId;
}
