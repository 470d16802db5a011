/*
 * Runs the given SQL through SearchFormDataService when the dialog is created and lists the
 * grouped results with SearchListAdapter. The SQL travels in the fragment arguments, so it
 * survives recreation. Each value of the map returned by getSearchedList becomes one row.
 */
package com.solvarix.india.idea.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.adapter.SearchListAdapter;
import com.solvarix.india.idea.dbservices.SearchFormDataService;
import com.solvarix.india.idea.models.SearchFormModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FormActivity's earlier submissions for the same taluk and village, one row per record,
 * read only.
 */
public class HistoryListFragment extends DialogFragment {

    /**
     * Argument key for the query.
     */
    private static final String SQL = "sql";

    /**
     * sql must select id, key, value, uId, name, uniqueId and date, as
     * SearchFormDataService.getSearchedList reads them.
     */
    public static HistoryListFragment newInstance(String sql) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle args = new Bundle();
        args.putString(SQL, sql);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the map's values are kept, in the map's own iteration order. Each value is the list
        // of fields of one record.
        List<List<SearchFormModel>> records = new ArrayList<>(
                new SearchFormDataService().getSearchedList(getArguments().getString(SQL)).values());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("History");
        // With no records, the dialog shows a plain message instead of the list layout.
        if (records.isEmpty()) {
            builder.setMessage("No Data Found");
        } else {
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_list, null);
            ListView list = view.findViewById(R.id.search_list);
            list.setAdapter(new SearchListAdapter(records, getActivity()));
            builder.setView(view);
        }
        // With a null listener, Close only dismisses the dialog.
        builder.setNegativeButton("Close", null);
        return builder.create();
    }
}
