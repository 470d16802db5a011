package com.solvarix.india.idea.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.SavedJsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one unsent submission from PendingEventActivity. The argument "key" is the Gson JSON of
 * the whole SavedJsonModel row; its json, the request kept for the next sync, is shown indented.
 * A framework DialogFragment, as PendingEventActivity shows it with getFragmentManager().
 */
public class PendingEventFragment extends DialogFragment {

    public PendingEventFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SavedJsonModel saved = new Gson().fromJson(getArguments().getString("key"), SavedJsonModel.class);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_pending_event, null);
        TextView text = view.findViewById(R.id.pending_text);
        text.setText(indent(saved.json));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(saved.title);
        builder.setView(view);
        builder.setPositiveButton("OK", null);
        return builder.create();
    }

    /**
     * A json that does not parse as an object is shown as it is.
     */
    private static String indent(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
