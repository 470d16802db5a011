/*
 * Describes one workflow read from JSON: its name, status, media details, and the event list it
 * chains, together with ordering and close rules.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for the workflow details.
 *
 */

public class WorkFlowModel implements Serializable{
		@Expose
		@SerializedName("id")
		public String id;
		/**
		 * isMultimedia is a boxed Integer, so a missing key leaves null, while the other flags are
		 * Strings that also default to null.
		 */
		@Expose
		@SerializedName("isMultimedia")
		public Integer isMultimedia;
		@Expose
		@SerializedName("status")
		public String status;
		@Expose
		@SerializedName("format")
		public String format;
		@Expose
		@SerializedName("media")
		public String media;
		@Expose
		@SerializedName("name")
		public String name;
		/**
		 * eventIDList arrives as one raw string; any splitting into event ids is left to the
		 * caller.
		 */
		@Expose
		@SerializedName("eventIDList")
		public String eventIDList;
		@Expose
		@SerializedName("isChaining")
		public String isChaining;
		@Expose
		@SerializedName("closeForm")
		public String closeForm;
		@Expose
		@SerializedName("enforceOrder")
		public String enforceOrder;
		@Expose
		@SerializedName("url")
		public String url;
	}
