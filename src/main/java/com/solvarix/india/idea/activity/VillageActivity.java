/*
 * Lists the distinct villages of enquiry records matching a type, status and taluk from the
 * Intent, and opens FarmerActivity for the tapped village. initialize sets up two toolbars,
 * queries detEnq through FormDataService, builds a map and a village array for VillageAdapter, and
 * registers a click handler that forwards the same filters.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.adapter.VillageAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VillageActivity extends BaseActivity {

    @Bind(R.id.Lead_List)
    ListView lead_list;
    /**
     * Maps each village name to itself, or to "" when the name is the text "null", plus three
     * shared keys, "interactionId", "growerId" and "id", which every row overwrites.
     */
    private HashMap<String,String> map;
    private List<EnquiryDetailsModel> lstdetails;

    String val= "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_village);
        initialize();
    }


    @Override
    protected void goBack() {

    }

    // Doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSqlValue(String value) {
        // Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside a quoted
        // literal. Null passes through, and the concatenation in initialize then writes the text
        // null into the literal.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);

        // The subtitle toolbar becomes the support action bar first and its ActionBar is kept;
        // after the second setSupportActionBar switches to the main toolbar, actionBar still
        // drives the subtitle toolbar, so both can be titled.
        final Toolbar toolbar = this.findViewById(R.id.subtitle);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        final Toolbar tb = this.findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        final ActionBar actionBartb = getSupportActionBar();

        if (actionBartb != null) {
            actionBartb.setDisplayHomeAsUpEnabled(true);

        }
        val = this.getIntent().getStringExtra("Key");
        final String idd = this.getIntent().getStringExtra("id");
        final String typeId = this.getIntent().getStringExtra("typeId");
        final String statusId = this.getIntent().getStringExtra("statusId");
        if(val !=null && !val.isEmpty()) {
            actionBartb.setTitle(val);
            actionBar.setTitle("Village's");
        }
        else
        {
            actionBartb.setTitle("");
        }

        actionBartb.show();
        actionBar.show();

        FormDataService fService = new FormDataService();
        // Only rows with historyId = 0 are read, and all three filter values are escaped before
        // being quoted.
        lstdetails = fService.getEnquiryDetails("SELECT  * FROM detEnq where typeId = '"+ escapeSqlValue(typeId)+ "'AND statusId = '"+ escapeSqlValue(statusId) +"' AND talukId = '"+ escapeSqlValue(idd) +"' AND historyId = 0");
        map = new HashMap<String,String>();
        Set set = new HashSet();
        // Example: rows for villages A, B, A give the set {A, B} and map entries A to A and B to
        // B, with interactionId, growerId and id from the last row read.
        for (int i = 0; i < lstdetails.size(); i++) {
            if (!lstdetails.get(i).village.equalsIgnoreCase("null"))
                {
                    map.put(lstdetails.get(i).village, lstdetails.get(i).village);
                    map.put("interactionId",lstdetails.get(i).interactionId);
                    map.put("growerId",lstdetails.get(i).growerId);
                    map.put("id",lstdetails.get(i).talukId);

                    set.add(lstdetails.get(i).village);
                }
            else
                {
                    map.put(lstdetails.get(i).village, "");
                    map.put("interactionId",lstdetails.get(i).interactionId);
                    map.put("growerId",lstdetails.get(i).growerId);
                    map.put("id",lstdetails.get(i).talukId);
                    set.add(lstdetails.get(i).village);
                }

        }
        // HashSet order sets keyArray's order, not query order; the adapter and onItemClick index
        // this same array by position.
        final String[] keyArray = (String[]) set.toArray(new String[0]);

        lead_list.setAdapter(new VillageAdapter(this, map,keyArray,typeId,statusId));
        lead_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The village comes from the tapped position, while interactionId, growerId and id
                // are the single values the loop left in the map.
                startActivity(new Intent(VillageActivity.this, FarmerActivity.class).putExtra("Key", val).putExtra("village",keyArray[position])
                            .putExtra("typeId",typeId).putExtra("statusId",statusId)
                            .putExtra("interactionId",map.get("interactionId"))
                            .putExtra("growerId",map.get("growerId"))
                            .putExtra("id",map.get("id")));
            }
        });


    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up calls onBackPressed and then finish to close this screen.
                this.onBackPressed();
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void updateUI(String message) {

    }

}
