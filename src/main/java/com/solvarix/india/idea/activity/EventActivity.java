/*
 * Shows a menu of the events that belong to one workflow and opens a form when one is tapped.
 * initialize reads a WorkFlowModel from the launching intent, loads each of its event ids through
 * FormDataService, and splits the results by typeId into menu events and search events. The menu
 * list feeds the list view's adapter, and a tap hands the chosen event to redirectWF. redirectWF
 * starts SearchFormActivity when a search event refers to that event and FormActivity otherwise,
 * passing the workflow along either way.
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
import com.solvarix.india.idea.adapter.EventMenuAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.utils.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventActivity extends BaseActivity {
    @Bind(2131230740)
    ListView a_event_lst_menu;
    /**
     * These are the events shown in the menu. The adapter and the click handler both read this
     * list, so item positions match its indexes.
     */
    private List<EventsModel> lstEvents;
    /**
     * These are the events whose typeId is "3". They are never shown and are only searched by
     * redirectWF.
     */
    private List<EventsModel> lstSearchEvent;
    private WorkFlowModel workFlowModel;
    private FormDataService formDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361822);
        initialize();
    }

    /**
     * Initialize Variables
     */
    @Override
    protected void initialize() {
        ButterKnife.bind(this);
        formDataService = new FormDataService();
        // The caller must put a WorkFlowModel under the key "WorkFlowModel", because every later
        // step reads from it.
        workFlowModel = (WorkFlowModel) getIntent().getSerializableExtra("WorkFlowModel");
        //Remove all characters other than letters, digits and commas
        String[] arrEventId = workFlowModel.eventIDList.replaceAll("[^a-zA-Z0-9,]+", "").split(",");
        lstEvents = new ArrayList<>();
        lstSearchEvent = new ArrayList<>();
        // For example, an eventIDList of "[4, 7]" becomes "4,7" after the cleanup above and splits
        // into "4" and "7". That gives one getEvents query per id, with each id reduced to its
        // digits.
        for (String eventId : arrEventId) {
            EventsModel events = formDataService.getEvents(" WHERE id = " + eventId.replaceAll("[^0-9]+", ""));
            if (events.typeId.equals("3")) {
                lstSearchEvent.add(events);
            } else {
                lstEvents.add(events);
            }
        }
        EventMenuAdapter eventMenuAdapter = new EventMenuAdapter(lstEvents, this);
        a_event_lst_menu.setAdapter(eventMenuAdapter);
        a_event_lst_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lstEvents directly because that same list was given to the
                // adapter.
                redirectWF(lstEvents.get(position));
            }
        });

        /*Setting ToolBAr*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(workFlowModel.name);
        actionBar.show();

    }

    @Override
    protected void goBack() {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void updateUI(String message) {

    }

    /**
     * Method to redirect to form
     *
     * @param event EventModel
     */
    private void redirectWF(EventsModel event) {
        // For example, take an event with id "12". A search event whose desc is "5,12" splits into
        // "5" and "12" and matches, while a desc of "112" splits to "112" alone and does not.
        EventsModel searchEvent = null;
        //Find the search event whose description refers to this event's id
        for (EventsModel e : lstSearchEvent) {
            // The description's numbers are compared whole with the id's digits. When several search
            // events match, the last one in lstSearchEvent wins.
            if (Arrays.asList(e.desc.split("[^0-9]+")).contains(event.id.replaceAll("[^0-9]+", ""))) {
                searchEvent = e;
            }
        }
        Intent intent;
        if (searchEvent != null) {
            intent = new Intent(this, SearchFormActivity.class);
            intent.putExtra("EventsModel", searchEvent);
            intent.putExtra("BaseEventsModel", event);
        } else {
            intent = new Intent(this, FormActivity.class);
            intent.putExtra("EventsModel", event);
        }
        // The workflow is added on both branches, so either form activity receives the same
        // WorkFlowModel this one was started with.
        intent.putExtra("WorkFlowModel", workFlowModel);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // This handles the up arrow enabled in initialize by backing out and finishing
                // this activity.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
