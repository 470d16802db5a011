/*
 * Describes one dynamic form field as read from JSON: its name, type, length limits, prefix and
 * suffix, list-of-values data, and the value entered for it. Field objects are compared, shown and
 * filled through these public members directly, with no accessors or validation.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for a dynamic field.
 *
 */

public class DynafieldsModel implements Serializable{
	@Expose
	@SerializedName("id")
	public int id;
	@Expose
	@SerializedName("name")
	public String name;
	@Expose
	@SerializedName("defaultValues")
	public String defaultValues;
	/**
	 * type is boxed, so a missing key leaves null rather than 0, unlike id, isMandatory and
	 * multiFieldLimit, which read as 0 when absent.
	 */
	@Expose
	@SerializedName("type")
	public Integer type;
	@Expose
	@SerializedName("isMandatory")
	public int isMandatory;
	@Expose
	@SerializedName("suffixVal")
	public String suffixVal;
	@Expose
	@SerializedName("prefixVal")
	public String prefixVal;
	/**
	 * minLen and maxLen are Strings, so they must be parsed before use as numeric bounds.
	 */
	@Expose
	@SerializedName("minLen")
	public String minLen;
	@Expose
	@SerializedName("maxLen")
	public String maxLen;
	/**
	 * These fields start as empty strings, so keys missing from JSON stay "" rather than null,
	 * because Gson builds the object through the implicit no-arg constructor; an explicit JSON
	 * null still overwrites them with null.
	 */
	@Expose
	@SerializedName("ssVal")
	public String ssVal = "";
	@Expose
	@SerializedName("picExt")
	public String picExt ="";
	@Expose
	@SerializedName("pic")
	public String pic ="";
	@Expose
	@SerializedName("value")
	public String value = "";
	@Expose
	@SerializedName("mmRange")
	public String mmRange = "";
	@Expose
	@SerializedName("tblColumn")
	public String tblColumn;
	@Expose
	@SerializedName("columnData")
	public String columnData;
	@Expose
	@SerializedName("isHidden")
	public String isHidden;
	@Expose
	@SerializedName("isMultiField")
	public String isMultiField;
	@Expose
	@SerializedName("multiFieldLimit")
	public int multiFieldLimit;
	@Expose
	@SerializedName("isMultiSelect")
	public String isMultiSelect;
	@Expose
	@SerializedName("subset_type")
	public String subset_type;
	@Expose
	@SerializedName("lovId")
	public String lovId;
	@Expose
	@SerializedName("speChar")
	public String speChar;
	@Expose
	@SerializedName("lovItems")
	public String lovItems;
	@Expose
	@SerializedName("fieldValues")
	public String fieldValues;
	@Expose
	@SerializedName("status")
	public String status;

	/**
	 * Returning name means any list or adapter that renders items by toString shows the field
	 * name, and shows null when the name key was absent.
	 */
	public String toString()
	{
		return this.name;
	}
}
