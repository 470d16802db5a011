/*
 * Receives a planned activity reply from JSON: response code and message plus season, activity
 * type, date range and hybrid as plain Strings.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for planned activity
 *
 */

public class PlanResponceModel implements Serializable {

	@SerializedName("respCode")
	public String respCode;

	@SerializedName("message")
	public String message;

	@SerializedName("season")
	public String season;

	@SerializedName("activity_type")
	public String activity_type;

	@SerializedName("date_range")
	public String date_range;

	@SerializedName("hybrid")
	public String hybrid;
}
