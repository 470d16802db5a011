/*
 * Holds one stored request row: its id, the JSON text, a data id, a title, a creation time, and
 * the flags for image, sent and background data.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for saved json in db table.
 *
 */
public class SavedJsonModel implements Serializable {
    private static final long serialVersionUID = 2438436287955436786L;

    @SerializedName("id")
    public String id;

    @SerializedName("json")
    public String json;

    @SerializedName("dataId")
    public String dataId;

    /**
     * isImage, isSend and isBackgroundData are boxed Integers, so an unset flag is null, and
     * unboxing it into int throws NullPointerException.
     */
    @SerializedName("isImage")
    public Integer isImage;

    @SerializedName("isSend")
    public Integer isSend;

    @SerializedName("isBackgroundData")
    public Integer isBackgroundData;

    @SerializedName("title")
    public String title;

    @SerializedName("created_at")
    public String created_at;
}
