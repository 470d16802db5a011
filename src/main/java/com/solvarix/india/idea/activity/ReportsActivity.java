/*
 * Shows submission status: the time of the last event, the time elapsed since login, a count of
 * pending records with a "View" link to PendingEventActivity, and the sent records, newest id
 * first. onCreate sets the layout, binds the views and calls initialize, which does all the
 * loading. The BaseActivity hooks updateUI and goBack are left empty here.
 */
package com.solvarix.india.idea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.SyncDataService;
import com.solvarix.india.idea.models.SavedJsonModel;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Idea;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportsActivity extends BaseActivity {
    private SyncDataService syncDataService;
    private List<SavedJsonModel> lstData;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.a_report_lstReportDetails)
    LinearLayout a_report_lstReportDetails;


    /**
     * Holds the name and date text views of one inflated report row.
     */
    static class ViewHolder {
        @Bind(R.id.report_data_date)
        TextView Datedate;
        @Bind(R.id.report_data_name)
        TextView DateName;

        public ViewHolder(View viewHolder) {
            ButterKnife.bind(this, viewHolder);
        }
    }


    @Override
    protected void updateUI(String color) {

    }

    /**
     * Relies on onCreate having bound toolbar before it runs.
     */
    @Override
    protected void initialize() {
        setSupportActionBar(this.toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Submission Status");
        ab.show();
        syncDataService = new SyncDataService();

        // An empty stored value means no last event, and the time label is then left as it is.
        String endTime = Idea.readShared("LastEventTime");
        if (!endTime.isEmpty()) {
            TextView txtNT = ButterKnife.findById(this, R.id.TxtTime);
            set(txtNT, syncDataService.getDate(Long.valueOf(endTime)));
        }

        // getLoginTime catches its own exceptions, so a bad login time does not stop the rest of
        // initialize.
        getLoginTime();

        TextView txtCount = ButterKnife.findById(this, R.id.TxtCount);
        TextView txtLink = ButterKnife.findById(this, R.id.TxtLink);

        // This is the same filter as PendingEventActivity's list, so the count equals the number
        // of rows that screen will show.
        String qry = "SELECT * FROM savedjson WHERE isSend = 0 AND isBackgroundData = 0 ";
        int Count = syncDataService.getDataCount(qry);
        set(txtCount, Count + "");

        // The "View" link only appears when at least one record is pending.
        if (Count > 0) {
            txtLink.setVisibility(View.VISIBLE);
            set(txtLink, "View");
        } else {
            txtLink.setVisibility(View.GONE);
        }

        txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ReportsActivity.this, PendingEventActivity.class));
            }
        });

        // These are sent records, and ORDER BY id DESC puts the highest id first.
        String qry1 = "SELECT * FROM savedjson WHERE isSend = 1 AND isBackgroundData = 0 ORDER BY id DESC";
        this.lstData = syncDataService.getDatas(qry1);
        this.setAdapter();
    }

    /**
     * Does nothing for a null or empty list. It appends rows without clearing the container first.
     */
    public void setAdapter() {
        if (lstData != null && !lstData.isEmpty()) {

            for (SavedJsonModel savedModel : lstData) {

                final View view = getLayoutInflater().inflate(
                        R.layout.list_item_report, null);

                ViewHolder holder = new ViewHolder(view);

                if (holder != null) {
                    holder.DateName.setText(savedModel.title);
                    holder.Datedate.setText(savedModel.created_at);
                }

                a_report_lstReportDetails.addView(view);
            }

        }
    }

    /**
     * Converts both the login time and now to text through getDate, then parses them back with the
     * pattern dd-MM-yyyy HH:mm, which drops seconds. If getDate's text does not match, or the
     * stored value is missing, the exception is logged and the label keeps its old text.
     */
    private void getLoginTime() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date loginDate = format.parse(syncDataService.getDate(Long.valueOf(Idea.readShared("LoginTime"))));
            Date currentDate = format.parse(syncDataService.getDate(System.currentTimeMillis()));
            long totallogimTime = currentDate.getTime() - loginDate.getTime();
            String diffTime = "";
            // Example: a difference of 90,060,000 ms gives 1 day, leaving 3,660,000, then 1 hour,
            // leaving 60,000, then 1 min, so "1 day(s) 1 hour(s) 1 min(s) ".
            long diffInDays = totallogimTime / (1000 * 60 * 60 * 24);
            // Zero parts are left out, so a difference under one minute gives an empty label.
            if (diffInDays > 0) {
                diffTime += diffInDays + " day(s) ";
            }
            totallogimTime -= diffInDays * (1000 * 60 * 60 * 24);
            long diffInHours = totallogimTime / (1000 * 60 * 60);
            if (diffInHours > 0) {
                diffTime += diffInHours + " hour(s) ";
            }
            totallogimTime -= diffInHours * (1000 * 60 * 60);
            long diffInMin = totallogimTime / (1000 * 60);
            if (diffInMin > 0) {
                diffTime += diffInMin + " min(s) ";
            }

            set(ButterKnife.findById(this, R.id.TxtLoginTime), diffTime);
        } catch (Exception ex) {
            Log.e("ReportsActivity", ex.getMessage(), ex);
        }
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void goBack() {

    }

    /**
     * setContentView must come before bind so that the views exist, and bind must come before
     * initialize, which uses toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        this.initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
