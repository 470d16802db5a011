/*
 * Lists form-submission workflows and sends a tapped workflow to the screen that fits its events.
 * initialize loads the list through FormDataService, hands it to WorkFlowMenuAdapter and keeps it
 * for the click handler. That handler reads the workflow's event id list and either opens
 * EventActivity or loads the single event and chooses SearchFormActivity or FormActivity.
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
import com.solvarix.india.idea.adapter.WorkFlowMenuAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.interfaces.OnFragmentInteractionListener;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.List;

public class WorkflowActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Bind(R.id.Menu_list)
    ListView Menu_list;
    /**
     * The click handler indexes this list by the tapped position, so it must stay the same list
     * given to the adapter.
     */
    private List<WorkFlowModel> lstWorkflow;
    /**
     * Kept as a field because the click handler runs further event lookups after initialize
     * returns.
     */
    private FormDataService formDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_workflow);
        initialize();
    }

    @Override
    protected void goBack() {

    }

    @Override
    protected void initialize() {
        ButterKnife.bind(this);
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("Form Submission");
        actionBar.show();

        //region Menu Config...
        this.formDataService = new FormDataService();
        this.lstWorkflow = this.formDataService.getWorkflows();
        Menu_list.setAdapter(new WorkFlowMenuAdapter(this.lstWorkflow, this));
        Menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkFlowModel workFlow = lstWorkflow.get(position);
                if (workFlow != null && workFlow.eventIDList != null ) {
                    // A comma means several event ids, for example "12,15", so EventActivity
                    // receives the workflow and chooses among them.
                    if (workFlow.eventIDList.contains(",")) {
                        //Condition if this workflow has more than one event means go to Event activity
                        startActivity(new Intent(WorkflowActivity.this, EventActivity.class).putExtra("WorkFlowModel", lstWorkflow.get(position)));
                    } else {

                        WorkFlowModel WFM = lstWorkflow.get(position);
                        // Every run of non-digits is removed, so "[12]" becomes "12" and the
                        // filter reads " WHERE id = 12".
                        EventsModel event = formDataService.getEvents(" WHERE id = " + WFM.eventIDList.replaceAll("[^0-9]+",""));
                        // When no event is found, or it has no id, nothing is started and the tap
                        // has no effect.
                        if (event != null && event.id != null) {

                            // Event "1115" always opens SearchFormActivity, with the event itself
                            // as "BaseEventsModel".
                            if("1115".equals(event.id)){
                                startActivity(new Intent(WorkflowActivity.this, SearchFormActivity.class).putExtra("BaseEventsModel", event).putExtra("WorkFlowModel", WFM));
                            }
                            else {
                                // Any other event opens SearchFormActivity when its typeId is "3"
                                // (with the search event and its pe event, as EventActivity passes
                                // them) and FormActivity otherwise.
                                Intent in = (event.typeId.equals("3")) ? new Intent(WorkflowActivity.this, SearchFormActivity.class).putExtra("EventsModel", event).putExtra("BaseEventsModel", formDataService.getEvents(" WHERE id = " + event.pe)) : new Intent(WorkflowActivity.this, FormActivity.class);
                                // Both branches attach the workflow under "WorkFlowModel";
                                // FormActivity gets only that extra, without the event.
                                startActivity(in.putExtra("WorkFlowModel", WFM));
                            }
                        }

                        //Condition if this workflow has only one event means go to particular form
                    }
            }
            }
        });



    }




    @Override
    protected void updateUI(String message) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                // Up calls onBackPressed and then finish to close this screen.
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
