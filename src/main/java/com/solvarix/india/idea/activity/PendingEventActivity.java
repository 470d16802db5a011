/*
 * Lists saved records that are not yet sent and are not background data, one inflated row per
 * record, and opens a dialog with a record's data when its row is tapped. onCreate binds the
 * views, sets up the action bar, loads the records through SyncDataService into lstData and then
 * calls setAdapter. setAdapter reads lstData, so the query must run first.
 */
package com.solvarix.india.idea.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.dbservices.SyncDataService;
import com.solvarix.india.idea.fragment.PendingEventFragment;
import com.solvarix.india.idea.models.SavedJsonModel;

import java.util.List;

public class PendingEventActivity extends AppCompatActivity {

    private SyncDataService syncDataService;
    private List<SavedJsonModel> lstData;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.a_report_list)
    LinearLayout a_report_list;

    /**
     * Holds the name and date text views of one inflated row, bound from that row's view.
     */
    static class ViewHolder {
        @Bind(R.id.report_data_date)
        TextView Datedate;
        @Bind(R.id.report_data_name)
        TextView DateName;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_event);
        syncDataService = new SyncDataService();

        // Binding must come before setSupportActionBar, since toolbar stays null until then.
        ButterKnife.bind(this);
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Pending Event(s)");
        ab.show();

        // This is the same filter ReportsActivity uses for its pending count, so the count there
        // matches the rows shown here.
        String qry = "SELECT * FROM savedjson WHERE isSend = 0 AND isBackgroundData = 0 ";
        this.lstData = syncDataService.getDatas(qry);
        this.setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns true below so the home tap counts as handled.
                onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Does nothing when lstData is null or empty. Rows are appended without clearing the
     * container, so each call adds a full set of rows.
     */
    public void setAdapter() {
        if (lstData != null && !lstData.isEmpty()) {

            for (final SavedJsonModel savedModel : lstData) {

                final View view = getLayoutInflater().inflate(
                        R.layout.list_item_report, null);

                ViewHolder holder = new ViewHolder(view);

                holder.DateName.setText(savedModel.title);
                holder.Datedate.setText(savedModel.created_at);

                a_report_list.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows whose record has no json ignore taps.
                        if (savedModel.json!=null){
                            DialogFragment pendingEventFragment = new PendingEventFragment();
                            Bundle bundle = new Bundle();
                            Gson gson = new Gson();
                            // The whole record, not just its json, is serialized and passed to the
                            // dialog under the argument key "key".
                            String jsonData = gson.toJson(savedModel);
                            bundle.putString("key", jsonData);
                            pendingEventFragment.setArguments(bundle);
                            pendingEventFragment.show(getFragmentManager(),"Get");
                        }
                    }
                });
            }
        }
    }
}
