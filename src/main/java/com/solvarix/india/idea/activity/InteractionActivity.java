/*
 * Shows the distinct interaction ids recorded for one grower and opens a detail screen for the
 * tapped one. initialize reads "Key", "growerName", "typeId" and "statusId" from the intent and
 * titles two action bars. It then queries detEnq for that grower, type and status, de-duplicates
 * the interaction ids and hands them to InteractionAdapter. A tap starts the next activity with
 * the interaction id at that position, plus the same status and type.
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
import com.solvarix.india.idea.adapter.InteractionAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InteractionActivity extends BaseActivity {
    @Bind(R.id.interaction_list)
    ListView interactionList;
    /**
     * Title text from the "Key" extra.
     */
    String val;

    private List<EnquiryDetailsModel> lstdetails;
    private HashMap<String, String> hashMap;
    /**
     * Distinct interaction ids in HashSet order. The click handler relies on the adapter listing
     * them in this same order.
     */
    private String[] keyArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.interaction);
        initialize();

    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);
        // The second toolbar is installed first so second_bar is taken from it. The main toolbar
        // then replaces it as the support action bar.
        Toolbar toolbar_second = findViewById(2131231126);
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

        if (val != null && !val.isEmpty()) {
            actionBar.setTitle(val);
            second_bar.setTitle("Interaction's");

        } else {
            actionBar.setTitle("");

            second_bar.setTitle("");

        }
        // Only the main bar is shown explicitly here.
        actionBar.show();


        FormDataService formDataService = new FormDataService();

        String growerName = getIntent().getStringExtra("growerName");

        String statusId = getIntent().getStringExtra("statusId");
        String typeId = getIntent().getStringExtra("typeId");
        // Unlike FarmerActivity, this query has no historyId filter, so rows with any historyId
        // are included.
        lstdetails = formDataService.getEnquiryDetails("Select * from detEnq where typeId= '" + escape(typeId) + "' AND growerName = '" + escape(growerName) + "' AND statusId = '" + escape(statusId) + "'");

        // Both maps send each interaction id to itself. For example, rows with ids "7", "7" and
        // "9" give two map entries and two keyArray elements.
        HashMap<String, String> map = new HashMap<String, String>();
        hashMap = new HashMap<>();
        Set<String> truncate = new HashSet<>();
        for (int i = 0; i < lstdetails.size(); i++) {
            map.put(lstdetails.get(i).interactionId, lstdetails.get(i).interactionId);
            hashMap.put(lstdetails.get(i).interactionId, lstdetails.get(i).interactionId);
            truncate.add(lstdetails.get(i).interactionId);
        }
        keyArray = truncate.toArray(new String[0]);
        InteractionAdapter ad = new InteractionAdapter(InteractionActivity.this, keyArray, hashMap, map, statusId, typeId);
        interactionList.setAdapter(ad);

        interactionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long row_position) {

                TextView growerName = view.findViewById(R.id.menuName);
                String grower = growerName.getText().toString();


                // The interaction id comes from keyArray[position], not from the row's views.
                startActivity(new Intent(InteractionActivity.this, DekalbActivity.class)
                        .putExtra("interactionId", keyArray[position])
                        .putExtra("statusId", statusId)
                        .putExtra("typeId", typeId));

            }

        });

    }

    /* doubles single quotes so a value stays inside its SQL string literal */
    private static String escape(String value) {
        // Example: a'b becomes a''b, which SQL reads back as a'b inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow calls onBackPressed and then finish.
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
