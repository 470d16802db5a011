/*
 * Shows the distinct growers behind one taluk's enquiries and opens the next screen for a tapped
 * grower. initialize sets titles on two action bars from the "Key" extra. It then queries detEnq
 * using the type, status and taluk ids plus either the grower id or the village. The rows are
 * folded into two maps and a de-duplicated name array for FarmerAdapter. On a tap, the row's type
 * text chooses the target: 1 starts the activity that takes the grower's name, and any other value
 * starts InteractionActivity with the name found at that position in keyArray.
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
import com.solvarix.india.idea.adapter.FarmerAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FarmerActivity extends BaseActivity {
    @Bind(R.id.farmerlist)
    ListView farmer_list;
    /**
     * Title text from the "Key" extra, kept so the click handler can pass it on unchanged to
     * InteractionActivity.
     */
    String val;

    private List<EnquiryDetailsModel> lstdetails;
    private HashMap<String, String> hashMap;
    /**
     * Distinct grower names in HashSet iteration order. List positions index into this array, so
     * the click handler finds the right name only while the adapter shows keys in this same order.
     */
    private String[] keyArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_complaint_details);
        initialize();

    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);
        // The second toolbar is installed first so second_bar is taken from it. Installing the
        // main toolbar afterwards makes actionBar refer to the main bar, while second_bar keeps
        // the reference obtained earlier.
        Toolbar toolbar_second = findViewById(2131231125);
        setSupportActionBar(toolbar_second);
        ActionBar second_bar = getSupportActionBar();
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        /* bind this activity with the bar */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
        val = getIntent().getStringExtra("Key");

        // A non-empty Key titles the main bar with that text and the second bar with "Farmer's". A
        // null or empty Key leaves both titles blank.
        if (val != null && !val.isEmpty()) {
            actionBar.setTitle(val);
            second_bar.setTitle("Farmer's");

        } else {
            actionBar.setTitle("");

            second_bar.setTitle("");

        }
        actionBar.show();
        second_bar.show();



        FormDataService formDataService = new FormDataService();

        String id = getIntent().getStringExtra("id");
        String typeId = getIntent().getStringExtra("typeId");
        String statusId = getIntent().getStringExtra("statusId");
        String iid = getIntent().getStringExtra("interactionId");
        String village = getIntent().getStringExtra("village");
        String grower_id = getIntent().getStringExtra("growerId");
        // The village extra picks the query. An id with no village matches on growerId. Every
        // other case matches on village and talukId. For example, id "12" with village null takes
        // the grower branch. Both queries keep only rows with historyId 0.
        if (id != null && village == null)
            lstdetails = formDataService.getEnquiryDetails("Select * from detEnq where typeId='" + escape(typeId) + "' AND statusId= '" + escape(statusId) + "' AND talukId = '" + escape(id) + "' AND growerId = '" + escape(grower_id) + "'AND historyId = 0");
        else
            lstdetails = formDataService.getEnquiryDetails("Select * from detEnq where typeId='" + escape(typeId) + "' AND statusId= '" + escape(statusId) + "' AND village = '" + escape(village) + "' AND talukId = '" + escape(id) + "' AND historyId = 0");

        // map goes from grower id to grower name. hashMap maps each grower name and each
        // interaction id to itself, so both kinds of key live in one map. truncate drops repeated
        // names, so a grower with three rows appears once in keyArray.
        HashMap<String, String> map = new HashMap<String, String>();
        hashMap = new HashMap<>();
        Set<String> truncate = new HashSet<>();
        for (int i = 0; i < lstdetails.size(); i++) {
            map.put(lstdetails.get(i).growerId, lstdetails.get(i).growerName);
            hashMap.put(lstdetails.get(i).growerName, lstdetails.get(i).growerName);
            hashMap.put(lstdetails.get(i).interactionId, lstdetails.get(i).interactionId);
            truncate.add(lstdetails.get(i).growerName);
        }
        keyArray = truncate.toArray(new String[0]);

        FarmerAdapter ad = new FarmerAdapter(FarmerActivity.this, keyArray, hashMap, map, iid, statusId, typeId);
        farmer_list.setAdapter(ad);

        farmer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                // The type and name are read from the tapped row's own views as filled in by the
                // adapter.
                TextView tp = view.findViewById(R.id.type);
                String type = tp.getText().toString();
                TextView growerName = view.findViewById(R.id.menuName);
                String grower = growerName.getText().toString();


                // The type text must parse as an integer, or parseInt throws inside the click
                // handler.
                if (Integer.parseInt(type) == 1) {
                    startActivity(new Intent(FarmerActivity.this, DekalbActivity.class)
                            .putExtra("growerName", grower)
                            .putExtra("typeId", typeId)
                            .putExtra("statusId", statusId));
                } else {
                    /* otherwise -> interaction details with particular grower */
                    startActivity(new Intent(FarmerActivity.this, InteractionActivity.class)
                            .putExtra("Key", val)
                            .putExtra("growerName", keyArray[position])
                            .putExtra("typeId", typeId)
                            .putExtra("statusId", statusId));

                }
            }

        });

    }

    /* doubles single quotes so a value stays inside its SQL string literal */
    private static String escape(String value) {
        // Example: the value a'b becomes a''b, which SQL reads back as a'b inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is treated like the back key. Any
        // other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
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
