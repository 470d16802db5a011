/*
 * Carries one location fix to be sent as JSON, with coordinates, accuracy, altitude, provider,
 * speed, direction, landmark and timestamp as Strings.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for our own location best tracking.
 *
 */

public class LocationModel implements Serializable{
	private static final long serialVersionUID = -7688976426586928137L;

	/**
	 * Defaults keep every field non-null, so a fresh instance serializes with all keys present,
	 * type as "0", status as "OK" and the rest as "", since Gson omits only null fields by
	 * default.
	 */
	@SerializedName("type")
	public String type = "0";

	@SerializedName("lat")
	public String lat = "";

	@SerializedName("lon")
	public String lon = "";

	@SerializedName("acc")
	public String acc = "";

	@SerializedName("alt")
	public String alt = "";

	@SerializedName("provider")
	public String provider = "";

	@SerializedName("speed")
	public String speed = "";

	@SerializedName("direction")
	public String direction = "";

	@SerializedName("landmark")
	public String landmark = "";

	@SerializedName("status")
	public String status = "OK";

	@SerializedName("ts")
	public String ts = "";
}
