package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for one value of a stored search record: the dynafield key and name with its value.
 * SearchFormDataService.getSearchedList fills uid from the search row's uId column.
 */
public class SearchFormModel implements Serializable {
    private static final long serialVersionUID = 4135320842717532206L;

    @SerializedName("id")
    public String id;

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    @SerializedName("uid")
    public String uid;

    @SerializedName("name")
    public String name;
}
