package com.solvarix.india.idea.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for the plan details reply (plan_integration with type getPlanDetails). Every value
 * is text because the summary screen shows it with setText. Activitytitle, client_taluka and
 * client_season are not in the reply; ViewPlanActivity sets them from its own fields.
 */
public class ViewSummeryModel implements Serializable {
    private static final long serialVersionUID = -2817386745101245067L;

    @SerializedName("respCode")
    public String respCode;

    @SerializedName("Activitytitle")
    public String Activitytitle;

    @SerializedName("client_taluka")
    public String client_taluka;

    @SerializedName("client_season")
    public String client_season;

    @SerializedName("activityDetails")
    public List<ActivityDetail> activityDetails;

    @SerializedName("planedDetails")
    public List<PlanedDetail> planedDetails;

    /**
     * One summary row: how many activities of a type are planned for a hybrid.
     */
    public static class ActivityDetail implements Serializable {
        private static final long serialVersionUID = 6120571482317025480L;

        @SerializedName("hybrid")
        public String hybrid;

        @SerializedName("activityType")
        public String activityType;

        @SerializedName("count")
        public String count;
    }

    /**
     * One planned activity.
     */
    public static class PlanedDetail implements Serializable {
        private static final long serialVersionUID = -5270941635388231770L;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("district")
        public String district;

        @SerializedName("taluka")
        public String taluka;

        @SerializedName("hybrid")
        public String hybrid;

        @SerializedName("activity")
        public String activity;

        @SerializedName("activityNo")
        public String activityNo;

        @SerializedName("epicVillage")
        public String epicVillage;

        @SerializedName("satelliteVillage")
        public String satelliteVillage;
    }
}
