/*
 * Lets a user pick month, season, activity, hybrid and taluka and fetches the matching monthly
 * plan from the server. On create, the init task builds a request header from Helper.getPreJson
 * and loads taluka rows from the local regionDetails table. It then chains a Submit(true) call
 * whose reply fills the month, hybrid, activity and season choices. The submit button validates
 * the inputs, resolves the taluka name to its id and sends a getPlanDetails request through
 * Submit(false); a successful reply opens ViewSummeryActivity with the parsed summary. The
 * preJson, thaluk and talukID fields carry state from init to the submit path, and validation
 * fails until init has loaded thaluk.
 */
package com.solvarix.india.idea.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.PlanResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.models.RegionDetailsModel;
import com.solvarix.india.idea.models.ViewSummeryModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ViewPlanActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(2131230785)
    Spinner a_view_plan_spn_month;
    @Bind(2131230780)
    AutoCompleteTextView a_view_plan_edt_hybird;
    @Bind(2131230784)
    Spinner a_view_plan_spn_activity;
    @Bind(2131230783)
    Spinner a_view_plan_spn_Season;
    @Bind(2131230781)
    AutoCompleteTextView a_view_plan_edt_taluka;
    /**
     * Set by init's background work and reused as the base of every plan-details request.
     */
    PreJsonModel preJson;
    ArrayAdapter<RegionDetailsModel> adapter;
    /**
     * Taluka rows from the local database; typed taluka text is matched against their Name field.
     */
    List<RegionDetailsModel> thaluk;
    /**
     * talukID holds the Field_id of the last matched taluka, or "" after a failed match, and is
     * sent as talukId.
     */
    String talukID, getTalukquery = "SELECT * FROM regionDetails WHERE Type = 'Taluk'";


    @Override
    protected void initialize() {
        // Binding must come before setSupportActionBar because toolbar stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Monthly Plan");
        actionBar.show();

        // Builds the header and loads talukas off the main thread; the selectors stay empty until
        // its chained Submit(true) returns.
        new init().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361842);
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(2131230779)
    public void SubmitDate() {
        try {
            if (validate()) {
                // Starting from the serialized preJson keeps its header fields, and the filters
                // are added on top. An empty hybrid is sent as a single space, and an activity
                // still on Select is sent as an empty string.
                JSONObject jsObject = new JSONObject(new Gson().toJson(preJson));
                jsObject.put("type", "getPlanDetails");

                jsObject.put("season", a_view_plan_spn_Season.getSelectedItem().toString());
                jsObject.put("hybrid", a_view_plan_edt_hybird.getText().toString().isEmpty() ? " " : a_view_plan_edt_hybird.getText().toString());
                jsObject.put("activity", a_view_plan_spn_activity.getSelectedItem().toString().equalsIgnoreCase("SELECT") ? "" : a_view_plan_spn_activity.getSelectedItem().toString());
                jsObject.put("month", a_view_plan_spn_month.getSelectedItem().toString());
                // talukID was just set by isTalukvalid inside validate, so it matches the current
                // taluka text.
                jsObject.put("talukId", talukID);

                // Submit reads only params[0], so the second argument has no effect. The
                // no-argument constructor leaves isnavigate false, which takes the summary branch.
                new Submit().execute(jsObject.toString(), "");
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is only logged, and the click
            // has no further effect.
            Log.e("View Plan Activity", e.getMessage(), e);
        }

    }

    private ArrayAdapter getAdapter(String list, boolean isReverseNeeded) {

        // Arrays.asList returns a fixed-size list backed by the split array, which
        // Collections.reverse can reorder in place. Example: "Jan,Feb,Select" reversed gives
        // Select, Feb, Jan.
        List items = Arrays.asList(list.split(","));

        if (isReverseNeeded) {
            Collections.reverse(items);
        }

        return new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
    }

    private boolean validate() {

        // Checks run in order month, season, taluka, and the first failure shows its toast and
        // stops. Comparison ignores case, so any spelling of Select counts as unselected.
        if (a_view_plan_spn_month.getSelectedItem().toString().equalsIgnoreCase("SELECT")) {
            showToast("Please Select Month");
            return false;
        }
        if (a_view_plan_spn_Season.getSelectedItem().toString().equalsIgnoreCase("SELECT")) {
            showToast("Please Select Season");
            return false;
        }
        // isTalukvalid runs only for non-empty text, and it sets talukID as a side effect.
        if (a_view_plan_edt_taluka.getText().toString().length() == 0 || !isTalukvalid()) {
            showToast("Please Enter Valid Taluka");
            return false;
        }
        return true;
    }

    private boolean isTalukvalid() {

        // Matching is case-insensitive against the trimmed input. Each non-matching row resets
        // talukID to "", and a null or empty list returns false without touching it. Example:
        // input " north " matches Name "North" and takes that row's Field_id.
        if (thaluk != null && thaluk.size() != 0) {
            for (RegionDetailsModel taluk : thaluk) {
                if (taluk.Name.equalsIgnoreCase(a_view_plan_edt_taluka.getText().toString().trim())) {
                    talukID = taluk.Field_id;
                    return true;
                } else
                    talukID = "";
            }
        }

        return false;
    }

    class Submit extends AsyncTask<String, Void, String> {
        /**
         * True for the init-driven call that fills the selectors; false for a plan-details request
         * that opens the summary.
         */
        boolean isnavigate = false;

        Submit() {

        }

        Submit(boolean isnavigate) {
            this.isnavigate = isnavigate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            ServerDataHandler serverDataHandler = new ServerDataHandler(ViewPlanActivity.this);
            return serverDataHandler.postData(params[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply shows the unreachable toast in either mode. The dialog is
            // dismissed on every path at the end.
            if (result != null && result.length() > 0) {
                if (!isnavigate) {

                    ViewSummeryModel viewSummeryModel = new Gson().fromJson(result, ViewSummeryModel.class);
                    // A null model or a non-success code shows the failure toast. Otherwise title,
                    // taluka and season are copied from the current selections onto the model
                    // before it travels as the ViewSummeryData extra.
                    if (viewSummeryModel != null && viewSummeryModel.respCode.equalsIgnoreCase("Success")) {
                        viewSummeryModel.Activitytitle = "Plan Detail " + a_view_plan_spn_month.getSelectedItem().toString();
                        viewSummeryModel.client_taluka = a_view_plan_edt_taluka.getText().toString();
                        viewSummeryModel.client_season = a_view_plan_spn_Season.getSelectedItem().toString();
                        startActivity(new Intent(ViewPlanActivity.this, ViewSummeryActivity.class).putExtra("ViewSummeryData", viewSummeryModel));
                    } else
                        showToast("Data fetch failed from server !! Please contact administrator ");
                } else {
                    PlanResponceModel planResponceModel = new Gson().fromJson(result, PlanResponceModel.class);
                    // A failed reply here closes the screen. On success, Select is appended to the
                    // months and the list reversed, so date_range "Jan,Feb" reads Select, Feb,
                    // Jan. Activity and season get Select prepended without reversing, and hybrid
                    // gets no Select entry.
                    if (planResponceModel != null && planResponceModel.respCode.equalsIgnoreCase("success")) {
                        a_view_plan_spn_month.setAdapter(getAdapter(planResponceModel.date_range + ",Select", true));
                        a_view_plan_edt_hybird.setAdapter(getAdapter(planResponceModel.hybrid, false));
                        a_view_plan_spn_activity.setAdapter(getAdapter("Select," + planResponceModel.activity_type, false));
                        a_view_plan_spn_Season.setAdapter(getAdapter("Select," + planResponceModel.season, false));
                    } else
                        finish();
                }

            } else
                showToast("Server is not reachable !! Please try again later");
            dismissDialogPopup();
        }
    }

    @Override
    protected void goBack() {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void updateUI(String status) {

    }

    class init extends AsyncTask<String, Void, String> {
        boolean isnavigate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if anything below throws, which makes onPostExecute show a toast and
            // close the activity.
            JSONObject postdata = null;
            try {

                preJson = Helper.getPreJson();
                // The header's call name and type are fixed for plan integration, and the same
                // object is later reused by SubmitDate.
                preJson.callName = "plan_integration";
                preJson.callType = "get";
                long checkSum = System.currentTimeMillis();
                String checksumdata = Long.toString(checkSum);
                postdata = new JSONObject(new Gson().toJson(preJson));

                FormDataService formDataService = new FormDataService();
                // thaluk is assigned here on the background thread and read later on the main
                // thread by the adapter and by validation.
                thaluk = formDataService.getRegions(getTalukquery);

            } catch (Exception e) {

                showToast("Server is not reachable !! Please try again later");
            }

            // a null result is handled in onPostExecute
            return postdata != null ? postdata.toString() : null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The first dialog is dismissed before Submit(true) shows its own in onPreExecute.
            dismissDialogPopup();
            if (result != null && result.length() > 0) {
                try {
                    // The serialized header is sent unchanged to fetch the selector lists, and its
                    // reply goes to the isnavigate branch of Submit.
                    new Submit(true).execute(result.toString());

                    adapter = new ArrayAdapter(ViewPlanActivity.this, android.R.layout.simple_list_item_1, thaluk);
                    a_view_plan_edt_taluka.setAdapter(adapter);
                    // Suggestions appear after one typed character.
                    a_view_plan_edt_taluka.setThreshold(1);
                    a_view_plan_edt_hybird.setThreshold(1);

                    // Picking a suggestion sets talukID at once, though validate recomputes it
                    // from the text on submit.
                    a_view_plan_edt_taluka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RegionDetailsModel mObj = adapter.getItem(position);
                            talukID = mObj.Field_id;
                        }
                    });

                } catch (Exception e) {
                }
            } else {
                showToast("Server is not reachable !! Please try again later");
                finish();
            }

        }
    }
}
