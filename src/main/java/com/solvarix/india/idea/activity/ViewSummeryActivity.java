/*
 * Shows a summary of activity records and a list of planned items passed in through the launching
 * Intent, and lets the user switch between the two panels. initialize binds views, sets up the
 * toolbar, reads the ViewSummeryModel extra and has AddLayoutView fill both panels. viewPlanP and
 * goBack toggle which panel is visible. Back, from the toolbar or the device, goes through goBack,
 * which closes the plan panel first and otherwise asks where to go next.
 */
package com.solvarix.india.idea.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.ViewSummeryModel;
import com.solvarix.india.idea.utils.BaseActivity;

public class ViewSummeryActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.a_view_summery_lay_add_item)
    LinearLayout a_view_summery_lay_add_item;

    @Bind(R.id.a_view_summery_lay_plan_add_item)
    LinearLayout a_view_summery_lay_plan_add_item;

    @Bind(R.id.a_view_summery_lay)
    LinearLayout a_view_summery_lay;

    @Bind(R.id.a_view_plan_lay)
    LinearLayout a_view_plan_lay;

    @Bind(R.id.a_view_summery_btn_view_plan)
    View a_view_summery_btn_view_plan;


    /**
     * Set once in initialize from the "ViewSummeryData" extra, then read by AddLayoutView and
     * viewPlanP, which both treat null as no data.
     */
    ViewSummeryModel VSmodel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_summery);
        initialize();
    }

    @Override
    protected void initialize() {
        // Binding must come before setSupportActionBar and AddLayoutView, which use the bound
        // toolbar and layouts.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        // The cast requires the sender to put a ViewSummeryModel under "ViewSummeryData"; any
        // other Serializable there throws ClassCastException.
        VSmodel = (ViewSummeryModel) this.getIntent().getSerializableExtra("ViewSummeryData");

        actionBar.setTitle(VSmodel.Activitytitle);

        AddLayoutView();

    }

    @Override
    protected void updateUI(String msg) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void goBack() {

        // While the plan panel shows, back restores the summary panel and its view-plan button
        // instead of leaving, undoing viewPlanP.
        if(a_view_plan_lay.getVisibility() == View.VISIBLE)
        {
            a_view_summery_lay.setVisibility(View.VISIBLE);
            a_view_plan_lay.setVisibility(View.GONE);
            a_view_summery_btn_view_plan.setVisibility(View.VISIBLE);
        }
        else{
            // Otherwise a dialog asks whether to search again: Yes just finishes, returning to the
            // previous activity in the back stack, while No opens the dashboard.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Idea")
                .setMessage("Do you want search again?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // CLEAR_TOP removes the activities above an existing
                                // DashBoardActivity in the task, so the dashboard comes to the
                                // front rather than stacking over the search screens.
                                startActivity(new Intent(ViewSummeryActivity.this, DashBoardActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));

                                finish();
                                dialog.cancel();
                            }
                        });
        // Not cancelable, so touching outside or pressing back cannot dismiss the dialog; the user
        // must pick Yes or No.
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.create().show();
    }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds both panels in one pass: each activity detail becomes a summary row and each planned
     * detail a plan row. Summary rows take taluka and season from the model itself, so every row
     * shows the same two values, while hybrid, activity type and count come from that row's
     * detail.
     */
    public void AddLayoutView()
    {

        if(VSmodel != null) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if(VSmodel.activityDetails != null && VSmodel.activityDetails.size() > 0) {
                // These visibilities are set only when activity details exist; otherwise both
                // panels keep what the layout defines.
                a_view_summery_lay.setVisibility(View.VISIBLE);
                a_view_plan_lay.setVisibility(View.GONE);

                for (ViewSummeryModel.ActivityDetail item : VSmodel.activityDetails) {
                    View itemView = inflater.inflate(R.layout.a_view_summery_item, null);

                    TextView tv_tlk = ButterKnife.findById(itemView, R.id.a_view_summery_item_txt_tlk);
                    TextView tv_htb = ButterKnife.findById(itemView, R.id.a_view_summery_item_txt_htb);
                    TextView tv_acv = ButterKnife.findById(itemView, R.id.a_view_summery_item_txt_acv);
                    TextView tv_sln = ButterKnife.findById(itemView, R.id.a_view_summery_item_txt_sln);
                    TextView tv_cnt = ButterKnife.findById(itemView, R.id.a_view_summery_item_txt_cnt);


                    tv_tlk.setText(VSmodel.client_taluka);
                    tv_htb.setText(item.hybrid);
                    tv_acv.setText(item.activityType);
                    tv_sln.setText(VSmodel.client_season);
                    tv_cnt.setText(item.count);
                    a_view_summery_lay_add_item.addView(itemView);

                }


            }
            else
            {
                showToast("No Data Found");
            }

            //PLAN TO DO
            if(VSmodel.planedDetails != null && VSmodel.planedDetails.size() > 0) {
                // Plan rows are added even while the plan panel is hidden, so viewPlanP only has
                // to change visibility; with no planned details the container stays empty.
                for (ViewSummeryModel.PlanedDetail item : VSmodel.planedDetails) {
                    View itemView = inflater.inflate(R.layout.a_view_plan_item, null);

                    TextView tv_sd = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_sd);
                    TextView tv_ed = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_ed);
                    TextView tv_tlk = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_tlk);
                    TextView tv_dsn = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_dsn);
                    TextView tv_htb = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_htb);
                    TextView tv_act = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_act);
                    TextView tv_acn = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_acn);
                    TextView tv_eid = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_eid);
                    TextView tv_sid = ButterKnife.findById(itemView, R.id.a_view_plan_item_txt_sid);

                    tv_ed.setText(item.endDate);
                    tv_sd.setText(item.startDate);
                    tv_dsn.setText(item.district);
                    tv_tlk.setText(item.taluka);
                    tv_htb.setText(item.hybrid);
                    tv_act.setText(item.activity);
                    tv_acn.setText(item.activityNo);
                    tv_eid.setText(item.epicVillage);
                    tv_sid.setText(item.satelliteVillage);

                    a_view_summery_lay_plan_add_item.addView(itemView);

                }
            }
        }
        else
        {
            showToast("No Data Found");
        }

    }

    @OnClick(R.id.a_view_summery_btn_view_plan)
    void viewPlanP(View v) {
        // v is the view-plan button itself; hiding it stops the panel being reopened until goBack
        // shows the button again.
        v.setVisibility(View.GONE);
        a_view_summery_lay.setVisibility(View.GONE);
        a_view_plan_lay.setVisibility(View.VISIBLE);

        // The plan panel is still shown when empty, and this toast repeats on every opening.
        if(VSmodel == null || VSmodel.planedDetails == null || VSmodel.planedDetails.size() == 0)
        {
            showToast("No Data Found");
        }
    }

    @Override
    public void onBackPressed() {
        // Routing back to goBack means the device back key never finishes the activity directly;
        // it either closes the plan panel or opens the dialog.
        goBack();
    }

}
