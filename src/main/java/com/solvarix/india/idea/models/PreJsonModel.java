/*
 * Builds the common header sent with a request as JSON: user, company, team and session
 * identifiers plus call type, call name and protocol defaults.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for pre-json request data.
 *
 */
public class PreJsonModel implements Serializable {
	private static final long serialVersionUID = 1888077333453178291L;

	@SerializedName("uId")
	public String uId;

	@SerializedName("cId")
	public String cId;

	@SerializedName("callType")
	public String callType;

	@SerializedName("teamId")
	public String teamId;

	@SerializedName("callName")
	public String callName;

	/**
	 * cVer, pId and isNew default to the same values as in LoginModel so both request types report
	 * matching versions.
	 */
	@SerializedName("cVer")
	public String cVer = "4.3.2";

	@SerializedName("pId")
	public String pId = "1.0";

	@SerializedName("sessionId")
	public String sessionId;

	@SerializedName("isNew")
	public String isNew = "1";

	@SerializedName("uniqueId")
	public String uniqueId;

	/**
	 * ts has no default here, unlike LoginModel, so it stays null and is left out of the JSON
	 * unless the caller sets it.
	 */
	@SerializedName("ts")
	public String ts;
}
