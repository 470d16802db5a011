/*
 * Builds the login request sent as JSON, combining credentials, device details and location with
 * fixed protocol defaults.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for the login data.
 *
 */
public class LoginModel implements Serializable {
	public static final long serialVersionUID = 1888077333453178291L;

	@SerializedName("cId")
	public String cId;

	@SerializedName("passwd")
	public String passwd;

	@SerializedName("callType")
	public String callType;

	@SerializedName("callName")
	public String callName;

	@SerializedName("ptn")
	public String ptn;

	/**
	 * cVer and appVersion both default to the same literal and must be changed together if the
	 * client version changes.
	 */
	@SerializedName("cVer")
	public String cVer = "4.3.2";

	@SerializedName("pId")
	public String pId = "1.0";

	@SerializedName("deviceUniqueId")
	public String deviceUniqueId;

	@SerializedName("appVersion")
	public String appVersion = "4.3.2";

	/**
	 * ts is fixed when the object is constructed, as milliseconds since the epoch in decimal text,
	 * so an instance built early and sent later carries the construction time.
	 */
	@SerializedName("ts")
	public String ts = "" + System.currentTimeMillis();

	@SerializedName("imei")
	public String imei;

	@SerializedName("phoneModel")
	public String phoneModel;

	@SerializedName("phoneNumber")
	public String phoneNumber;

	/**
	 * isNew and deviceType default to "1" and "2"; they go out unchanged unless the caller
	 * overwrites them.
	 */
	@SerializedName("isNew")
	public String isNew = "1";

	@SerializedName("deviceType")
	public String deviceType = "2";

	@SerializedName("lat")
	public String lat;

	@SerializedName("lon")
	public String lon;
}
