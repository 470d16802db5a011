/*
 * Holds one follow-up entry from JSON linking a grower and an interaction to its follow-up date,
 * all kept as Strings.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for followup details.
 *
 */

public class FollowUp {
	@Expose
	@SerializedName("followDate")
	public String followDate;
	@Expose
	@SerializedName("growerId")
	public String growerId;
	@Expose
	@SerializedName("interactionId")
	public String interactionId;
	@Expose
	@SerializedName("interactionDate")
	public String interactionDate;
}
