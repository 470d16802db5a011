package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for the list response of a search call
 *
 */

public class SearchListModel implements Serializable {
	/**
	 * Stays null, not empty, when the values key is absent.
	 */
	@SerializedName("values")
	public List<SearchFormModel> values;
}
