/*
 * Lists follow-up enquiries (status 2) in two sections, leads (type 1) and customer-support items
 * (type 2), each grouped by taluk. initialize sets up the toolbar, then calls getLead and
 * getComplaint in that order. Both follow the same pattern. They query detEnq, build a
 * taluk-id-to-name map and a distinct id array for FollowUpAdapter, and start VillageActivity with
 * the tapped taluk id and the section's type and status. A section with no rows has its header
 * hidden.
 */
package com.solvarix.india.idea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.adapter.FollowUpAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowUpActivity extends BaseActivity {

    @Bind(R.id.follow_up_lead_list)
    ListView followUp_leadlist;
    @Bind(R.id.follow_up_complaint_list)
    ListView followUp_complaintlist;
    @Bind(R.id.txtLead)
    TextView txtLead;
    @Bind(R.id.txtComplaint)
    TextView txtComplaint;
    /**
     * Created in onCreate before initialize runs, because getLead and getComplaint both query
     * through it.
     */
    private FormDataService formDataService;

    /**
     * Shared by getLead and getComplaint, so after initialize it holds the complaint rows.
     */
    private List<EnquiryDetailsModel> lstdetails;

    /**
     * Reassigned to a new HashMap in each section, so the lead adapter keeps the map object it was
     * given and is not touched by getComplaint.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.followup);
        formDataService = new FormDataService();
        initialize();

    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        /* bind this activity with the bar */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        actionBar.setTitle("FollowUp's");

        actionBar.show();


        getLead();
        getComplaint();

    }

    public void getLead() {
        // Follow-up leads: status 2, type 1, with no historyId filter.
        lstdetails = formDataService.getEnquiryDetails("SELECT  * FROM detEnq where statusId = 2 AND typeId = 1");
        if (lstdetails != null && !lstdetails.isEmpty()) {
            txtLead.setText("Lead's");
            map = new HashMap<String, String>();
            // Rows from the same taluk collapse into one entry. The map keeps the last row's taluk
            // name for that id, and the set keeps the id once.
            Set<String> talukIds = new HashSet<>();
            for (int i = 0; i < lstdetails.size(); i++) {
                map.put(lstdetails.get(i).talukId, lstdetails.get(i).taluk);
                talukIds.add(lstdetails.get(i).talukId);
            }
            // A local final array, so each section's click listener captures its own keys even
            // though map and lstdetails are overwritten later.
            final String[] keyArray = talukIds.toArray(new String[0]);
            // The type "1" and status "2" passed to the adapter match the query above.
            followUp_leadlist.setAdapter(new FollowUpAdapter(FollowUpActivity.this, map, keyArray, "1", "2"));

            followUp_leadlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                    // VillageActivity receives the taluk id as "id", with no village, together
                    // with this section's type and status strings.
                    startActivity(new Intent(FollowUpActivity.this, VillageActivity.class)
                            .putExtra("Key", "Lead's")
                            .putExtra("id", keyArray[position])
                            .putExtra("typeId", "1")
                            .putExtra("statusId", "2"));

                }

            });
        } else {
            // Only the header is hidden; the list gets no adapter or listener.
            txtLead.setVisibility(View.GONE);
        }
    }

    /**
     * Same grouping as getLead for typeId 2. With no rows, txtComplaint is hidden.
     */
    public void getComplaint() {
        lstdetails = formDataService.getEnquiryDetails("SELECT  * FROM detEnq where statusId = 2 AND typeId = 2");
        if (lstdetails != null && !lstdetails.isEmpty()) {
            txtComplaint.setText("Customer Support's");
            map = new HashMap<String, String>();
            Set<String> talukIds = new HashSet<>();
            for (int i = 0; i < lstdetails.size(); i++) {
                map.put(lstdetails.get(i).talukId, lstdetails.get(i).taluk);
                talukIds.add(lstdetails.get(i).talukId);
            }
            final String[] keyArray = talukIds.toArray(new String[0]);
            // Type "2" and status "2" match this section's query.
            followUp_complaintlist.setAdapter(new FollowUpAdapter(FollowUpActivity.this, map, keyArray, "2", "2"));

            followUp_complaintlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                    // Same extras as the lead branch, with the "Customer Support's" title and type
                    // "2".
                    startActivity(new Intent(FollowUpActivity.this, VillageActivity.class)
                            .putExtra("Key", "Customer Support's")
                            .putExtra("id", keyArray[position])
                            .putExtra("typeId", "2")
                            .putExtra("statusId", "2"));

                }

            });
        } else {
            txtComplaint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow calls onBackPressed and then finish, and the event is reported as
            // handled.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateUI(String messageCode) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }


}
