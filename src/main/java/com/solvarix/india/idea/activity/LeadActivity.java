/*
 * Lists open leads (type 1, status 0, historyId 0) grouped by taluk. A tapped taluk opens either
 * its villages or its farmers. initialize titles two toolbars, queries detEnq, and packs taluk
 * names plus each taluk's interaction and grower ids into one string map. It hands that map and
 * the distinct taluk ids to LeadAdapter. The click handler reads the row's type text and starts
 * VillageActivity or FarmerActivity accordingly.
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
import com.solvarix.india.idea.adapter.LeadAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeadActivity extends BaseActivity {

    @Bind(R.id.interaction_list)
    ListView lead_list;

    private List<EnquiryDetailsModel> lstdetails;

    /**
     * Shared by the adapter and the click listener. The listener reads the prefixed keys from it
     * at tap time.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(2131361828);
        initialize();

    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);

        // The second toolbar is installed first and titled "Taluk's". The main toolbar is
        // installed after it, and actionBar is reassigned so "Lead's" lands on the main bar.
        Toolbar toolbar_second = findViewById(2131231127);

        setSupportActionBar(toolbar_second);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Taluk's");

        actionBar.show();

        /*
        bind main toolbar
         */

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        /* bind this activity with the bar */
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        actionBar.setTitle("Lead's");

        actionBar.show();


        FormDataService formDataService = new FormDataService();
        /* Displaying all open leads */
        lstdetails = formDataService.getEnquiryDetails("SELECT  * FROM detEnq where typeId = 1 AND statusId = 0 AND historyId = 0 ");
        // With no rows, no adapter or listener is set and the list stays empty.
        if (lstdetails != null && !lstdetails.isEmpty()) {

            map = new HashMap<String, String>();
            Set<String> truncate = new HashSet<>();
            for (int i = 0; i < lstdetails.size(); i++) {
                // The taluk id maps to its name. For example, two rows in taluk "5" still give one
                // "5" key.
                map.put(lstdetails.get(i).talukId, lstdetails.get(i).taluk);
                // "intercationId" and "growerId", each followed by the taluk id, share the map with
                // the taluk ids; they hold the taluk's last row's values.
                map.put("intercationId" + lstdetails.get(i).talukId, lstdetails.get(i).interactionId);
                map.put("growerId" + lstdetails.get(i).talukId, lstdetails.get(i).growerId);
                truncate.add(lstdetails.get(i).talukId);
            }
            // Taluk ids in HashSet order. List positions index into this array, and it also builds
            // the prefixed map keys.
            final String[] keyArray = truncate.toArray(new String[0]);
            // Type "1" and status "0" match the query's filter.
            LeadAdapter ad = new LeadAdapter(LeadActivity.this, map, keyArray, "1", "0");
            lead_list.setAdapter(ad);

            lead_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                    TextView tp = view.findViewById(R.id.type);
                    // The row's type text must parse as an integer. A positive value opens
                    // VillageActivity. Zero or less opens FarmerActivity without a village, so it
                    // runs its grower query with the tapped taluk's interaction and grower ids.
                    int type = Integer.parseInt(tp.getText().toString());
                    if (type > 0) {

                        // VillageActivity gets only the taluk id and the type and status strings.
                        startActivity(new Intent(LeadActivity.this, VillageActivity.class)
                                .putExtra("Key", "Lead's")
                                .putExtra("id", keyArray[position])
                                .putExtra("typeId", "1")
                                .putExtra("statusId", "0"));


                    } else {
                    /* otherwise -> farmers of the taluk */
                        startActivity(new Intent(LeadActivity.this, FarmerActivity.class)
                                .putExtra("Key", "Lead's")
                                .putExtra("id", keyArray[position])
                                .putExtra("typeId", "1")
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
        // The up arrow calls onBackPressed and then finish, and the event is reported as handled.
        switch (item.getItemId()) {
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
