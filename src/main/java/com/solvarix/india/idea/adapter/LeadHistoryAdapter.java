/*
 * Shows a list of enquiry history entries, one row per EnquiryDetailsModel in the list passed in.
 * getView reuses a recycled row's tagged ViewHolder or inflates a new one, then joins the entry's
 * set fields into one multi-line text.
 */
package com.solvarix.india.idea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.EnquiryDetailsModel;

import java.util.List;

public class LeadHistoryAdapter extends BaseAdapter {
    List<EnquiryDetailsModel> modelWF;

    Context ctx;

    public LeadHistoryAdapter(List<EnquiryDetailsModel> ModelWorkFlow, Context context) {
        modelWF = ModelWorkFlow;
        ctx = context;
    }

    @Override
    public int getCount() {
        return modelWF.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model at this position; an index outside the list throws from List.get.
        return modelWF.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131361887, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        if (holder != null) {
            EnquiryDetailsModel item = modelWF.get(position);
            // Each field is added as a "Label: value" line only when it is neither null nor the
            // text "null" in any case. An entry with only notes set shows just "Notes: ..." and a
            // newline; an entry with none set shows empty text.
            StringBuilder enquiryDetails = new StringBuilder();

            if (item.interactionId != null && !"null".equalsIgnoreCase(item.interactionId)) {
                enquiryDetails.append("InteractionId: " + item.interactionId).append("\n");
            }
            if (item.interactionDate != null && !"null".equalsIgnoreCase(item.interactionDate)) {
                enquiryDetails.append("InteractionDate: " + item.interactionDate).append("\n");
            }
            if (item.notes != null && !"null".equalsIgnoreCase(item.notes)) {
                enquiryDetails.append("Notes: " + item.notes).append("\n");
            }
            if (item.callTypeNames != null && !"null".equalsIgnoreCase(item.callTypeNames)) {
                enquiryDetails.append("CallTypesNames: " + item.callTypeNames).append("\n");
            }
            holder.value.setText(enquiryDetails.toString());
        }
        return (convertView);
    }

    static class ViewHolder {
        @Bind(R.id.workflow_value)
        TextView value;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
