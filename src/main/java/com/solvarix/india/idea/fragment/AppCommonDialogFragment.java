/*
 * Builds an AlertDialog around a single TextView, choosing its title and text from the type
 * argument stored by newInstance. Any type other than "ABOUT", including a missing one, shows the
 * help text. The about text is read from the installed package each time the dialog is created.
 */
package com.solvarix.india.idea.fragment;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvarix.india.idea.R;

/**
 * The dashboard's "Help" and "About" dialogs: newInstance("HELP") shows how to use the app,
 * newInstance("ABOUT") the app's name and version.
 */
public class AppCommonDialogFragment extends DialogFragment {

    /**
     * Argument key under which newInstance stores the dialog type.
     */
    private static final String TYPE = "type";

    private static final String HELP_TEXT = "Dashboard\n"
            + "Workflows: choose a workflow and an event, fill in its form and submit it.\n"
            + "Messages: read and send messages.\n"
            + "Files: browse the content folders; tap a file to download and open it.\n"
            + "Leads, FollowUps and Customer Support: open enquiries by taluk, village and farmer.\n\n"
            + "Menu\n"
            + "Sync: sends the pending submissions and fetches the latest data.\n"
            + "Online Report and View Plan: need an internet connection.\n"
            + "Submission Status: sent and pending submissions.\n"
            + "FAQ's: answers to frequent questions.\n"
            + "Exit: leaves the app; Logout: signs out once nothing is pending.";

    /**
     * The type travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so the dialog comes back with the same content.
     */
    public static AppCommonDialogFragment newInstance(String type) {
        AppCommonDialogFragment fragment = new AppCommonDialogFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing argument bundle yields a null type, which falls into the help branch.
        String type = getArguments() != null ? getArguments().getString(TYPE) : null;
        // Inflated with a null root, because the dialog becomes the view's parent once setView is
        // called.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_app_common_dialog, null);
        TextView text = view.findViewById(R.id.dialog_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if ("ABOUT".equals(type)) {
            builder.setTitle("About");
            text.setText(getAboutText());
        } else {
            builder.setTitle("Help");
            text.setText(HELP_TEXT);
        }
        builder.setView(view);
        // With a null listener, the OK button only dismisses the dialog.
        builder.setPositiveButton("OK", null);
        return builder.create();
    }

    /**
     * The label and version name come from the installed package, so they follow the manifest.
     */
    private String getAboutText() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getActivity().getPackageName(), 0);
            // Produces two lines: the application label, then "Version " followed by versionName.
            return info.applicationInfo.loadLabel(pm) + "\nVersion " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppCommonDialogFragment", e.getMessage(), e);
            // If the package lookup fails, falls back to the app_name string alone, with no
            // version.
            return getString(R.string.app_name);
        }
    }
}
