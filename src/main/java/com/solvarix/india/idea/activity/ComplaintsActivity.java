/*
 * Reads open complaints from the local detEnq table through FormDataService, collapses them to one
 * list entry per talukId and hands those entries to LeadAdapter. initialize runs from onCreate
 * after setContentView. It sets up both toolbars, runs the query, and builds the map that the
 * adapter and the click listener share. The listener reads each row's type view to choose between
 * VillageActivity and FarmerActivity, passing the taluk id and the fixed type and status ids. For
 * FarmerActivity it also passes the interaction and grower ids kept in the map.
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

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.adapter.LeadAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists open customer-support complaints (typeId 2, statusId 0, historyId 0) grouped by taluk, as
 * LeadActivity lists leads. Tapping a taluk opens its villages or its farmers.
 */
public class ComplaintsActivity extends BaseActivity {

    /**
     * Filled in initialize. findViewById needs the layout that onCreate sets first.
     */
    ListView complaints_list;

    /**
     * Rows returned by the open-complaints query. When this is null or empty, nothing is listed.
     */
    private List<EnquiryDetailsModel> lstdetails;

    /**
     * Keyed three ways per taluk: the bare talukId maps to the taluk name, and
     * "intercationId"+talukId and "growerId"+talukId map to ids from a row of that taluk. Example:
     * rows for taluk "7" with interactionIds "a" then "b" leave "intercationId7" -> "b", because
     * the later put overwrites the earlier one.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complaints);
        // initialize must follow setContentView, since it looks up views in activity_complaints.
        initialize();

    }

    @Override
    protected void initialize() {
        complaints_list = findViewById(R.id.complaints_list);

        // As in LeadActivity, the second toolbar is titled "Taluk's" first, then the main toolbar
        // becomes the action bar.
        Toolbar toolbar_second = findViewById(R.id.subtitle);

        setSupportActionBar(toolbar_second);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Taluk's");

        actionBar.show();

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        actionBar.setTitle("Customer Support's");

        actionBar.show();


        FormDataService formDataService = new FormDataService();
        /* Displaying all open complaints */
        lstdetails = formDataService.getEnquiryDetails("SELECT  * FROM detEnq where typeId = 2 AND statusId = 0 AND historyId = 0 ");
        // With no rows, no adapter is set and the list stays empty.
        if (lstdetails != null && !lstdetails.isEmpty()) {

            map = new HashMap<String, String>();
            // Collects each distinct talukId once. A HashSet keeps no insertion order, so taluks
            // are listed in its iteration order rather than the query's.
            Set<String> truncate = new HashSet<>();
            for (int i = 0; i < lstdetails.size(); i++) {
                map.put(lstdetails.get(i).talukId, lstdetails.get(i).taluk);
                // Same keys as LeadActivity: each taluk's last row's values.
                map.put("intercationId" + lstdetails.get(i).talukId, lstdetails.get(i).interactionId);
                map.put("growerId" + lstdetails.get(i).talukId, lstdetails.get(i).growerId);
                truncate.add(lstdetails.get(i).talukId);
            }
            // Shared with the adapter and with the click listener, which maps a tapped position to
            // keyArray[position].
            final String[] keyArray = truncate.toArray(new String[0]);
            // "2" and "0" are the type and status ids used by the query above.
            LeadAdapter ad = new LeadAdapter(ComplaintsActivity.this, map, keyArray, "2", "0");
            complaints_list.setAdapter(ad);

            complaints_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                    TextView tp = view.findViewById(R.id.type);
                    // As in LeadActivity: a positive type opens VillageActivity, otherwise
                    // FarmerActivity lists the taluk's farmers.
                    int type = Integer.parseInt(tp.getText().toString());
                    if (type > 0) {

                        startActivity(new Intent(ComplaintsActivity.this, VillageActivity.class)
                                .putExtra("Key", "Customer Support's")
                                .putExtra("id", keyArray[position])
                                .putExtra("typeId", "2")
                                .putExtra("statusId", "0"));


                    } else {
                        // The map lookups use the same prefixed keys built in the loop above. For
                        // a taluk with several rows, they give the ids of its last row.
                        startActivity(new Intent(ComplaintsActivity.this, FarmerActivity.class)
                                .putExtra("Key", "Customer Support's")
                                .putExtra("id", keyArray[position])
                                .putExtra("typeId", "2")
                                .putExtra("statusId", "0")
                                .putExtra("interactionId", map.get("intercationId" + keyArray[position]))
                                .putExtra("growerId", map.get("growerId" + keyArray[position])));
                    }

                }

            });

        }

    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the Back key.
                onBackPressed();
                finish();
                return true;
        }
        // Other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateUI(String messageCode) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        // No toolbar id is returned. The toolbars here are set up in initialize.
        return 0;
    }
}
