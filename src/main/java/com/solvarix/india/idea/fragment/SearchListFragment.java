package com.solvarix.india.idea.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.activity.FormActivity;
import com.solvarix.india.idea.activity.SearchFormActivity;
import com.solvarix.india.idea.adapter.SearchListAdapter;
import com.solvarix.india.idea.dbservices.SearchFormDataService;
import com.solvarix.india.idea.models.SearchFormModel;
import com.solvarix.india.idea.models.SearchListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored search records that SearchFormActivity's query finds, one row per record. A
 * pick opens the event's form prefilled with that record's values.
 */
public class SearchListFragment extends DialogFragment {

    private static final String SQL = "sql";

    /**
     * sql must select id, key, value, uId, name, uniqueId and date, as
     * SearchFormDataService.getSearchedList reads them.
     */
    public static SearchListFragment newInstance(String sql) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putString(SQL, sql);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<List<SearchFormModel>> records = new ArrayList<>(
                new SearchFormDataService().getSearchedList(getArguments().getString(SQL)).values());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Search Result");
        if (records.isEmpty()) {
            builder.setMessage("No Data Found");
        } else {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_list, null);
            ListView list = view.findViewById(R.id.search_list);
            list.setAdapter(new SearchListAdapter(records, getActivity()));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openForm(records.get(position));
                }
            });
            builder.setView(view);
        }
        builder.setNegativeButton("Close", null);
        return builder.create();
    }

    /**
     * FormActivity fills its fields from "Search" and takes the event and workflow the search was
     * made for; "prodComplaint" is the product search's spinner text (event 1115).
     */
    private void openForm(List<SearchFormModel> record) {
        SearchFormActivity activity = (SearchFormActivity) getActivity();
        SearchListModel search = new SearchListModel();
        search.values = record;

        Intent intent = new Intent(activity, FormActivity.class);
        intent.putExtra("Search", search);
        intent.putExtra("WorkFlowModel", activity.getWorkflowModel());
        intent.putExtra("EventsModel", activity.getBaseEventsModel());
        if ("1115".equals(activity.getBaseEventsModel().id))
            intent.putExtra("prodComplaint", activity.getProduct());
        startActivity(intent);
        dismiss();
    }
}
