/*
 * Holds one content management folder entry read from JSON. hasChild and hasParent are Strings,
 * not booleans, so checks on them compare text and a missing key leaves null.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for content management folder data
 */

public class CMFolderModel implements Serializable {
	private static final long serialVersionUID = -6457524069242802024L;
	@Expose
	@SerializedName("folderName")
	public String folderName;
	@Expose
	@SerializedName("hasChild")
	public String hasChild;
	@Expose
	@SerializedName("hasParent")
	public String hasParent;
	@Expose
	@SerializedName("pkId")
	public String pkId;
}
