/*
 * Holds one node of a hierarchy tree read from JSON, linked to its parent through Parent_Id and
 * flagged by has_Child.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for hierarchy details.
 *
 */

public class HierarchyModel implements Serializable{
	public static final long serialVersionUID = -6457524069242802024L;
	@SerializedName("id")
	public String id;
	@SerializedName("Field_id")
	public String Field_id;
	@SerializedName("Name")
	public String Name;
	@SerializedName("Type")
	public String Type;
	@SerializedName("has_Child")
	public String has_Child;
	@SerializedName("Parent_Id")
	public String Parent_Id;
	@SerializedName("dynaId")
	public String dynaId;

	/**
	 * Returns Name, so any adapter that renders items by toString shows the node name.
	 */
	public String toString()
	{
		return this.Name;
	}
}
