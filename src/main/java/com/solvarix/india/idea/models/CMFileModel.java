/*
 * Holds one content management file record, mapped from JSON by Gson through the SerializedName
 * keys and passable as a Serializable object. Every value, including size and the cTime, mTime and
 * downloadedTime stamps, is a String, so any numeric comparison or sort needs the caller to parse
 * it first.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for content management file
 *
 */

public class CMFileModel implements Serializable {
	private static final long serialVersionUID = -6457524069242802024L;
	@Expose
	@SerializedName("cmUniqueName")
	public String cmUniqueName;
	@Expose
	@SerializedName("cTime")
	public String cTime;
	@Expose
	@SerializedName("cmName")
	public String cmName;
	@Expose
	@SerializedName("downloadedTime")
	public String downloadedTime;
	@Expose
	@SerializedName("ext")
	public String ext;
	@Expose
	@SerializedName("fdId")
	public String fdId;
	@Expose
	@SerializedName("fileData")
	public String fileData;
	@Expose
	@SerializedName("fileType")
	public String fileType;
	@Expose
	@SerializedName("mTime")
	public String mTime;
	@Expose
	@SerializedName("pkId")
	public String pkId;
	@Expose
	@SerializedName("size")
	public String size;
}
