/*
 * Holds one region node from JSON, linked to its parent through Parent_Id and flagged by
 * has_Child. It carries the same keys as HierarchyModel except id, and unlike that class every
 * field is marked @Expose.
 */
package com.solvarix.india.idea.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionDetailsModel implements Serializable {
    private static final long serialVersionUID = 2438436287955436786L;
    @Expose
    @SerializedName("has_Child")
    public String has_Child;
    @Expose
    @SerializedName("Parent_Id")
    public String Parent_Id;
    @Expose
    @SerializedName("Field_id")
    public String Field_id;
    @Expose
    @SerializedName("Name")
    public String Name;
    @Expose
    @SerializedName("Type")
    public String Type;
    @Expose
    @SerializedName("dynaId")
    public String dynaId;

    /**
     * Returns Name, so any adapter rendering by toString shows the region name, or null when the
     * key was absent.
     */
    public String toString() {
        return this.Name;
    }

}
