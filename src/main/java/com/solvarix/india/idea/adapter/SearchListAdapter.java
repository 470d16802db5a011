/*
 * Shows search results, one row per inner list of SearchFormModel name-value pairs. getView reuses
 * a recycled row's tagged holder or inflates a new one, then writes every pair of that row's list
 * into the row's single text view.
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
import com.solvarix.india.idea.models.SearchFormModel;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    List<List<SearchFormModel>> modelWF;

    Context ctx;

    public SearchListAdapter(List<List<SearchFormModel>> ModelWorkFlow, Context context) {
        modelWF = ModelWorkFlow;
        ctx = context;
    }

    @Override
    public int getCount() {
        return modelWF.size();
    }

    @Override
    public Object getItem(int position) {
        return modelWF.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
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
            List<SearchFormModel> item = modelWF.get(position);
            // The text starts with a blank line and gives each pair its own line. A value that is
            // null or exactly "null" shows as empty, so the pairs (Crop, Rice) and (Area, null)
            // give "\nCrop : Rice\nArea : \n".
            String value = "\n";
            for (SearchFormModel searchForm : item) {
                value = value + searchForm.name + " : " + (searchForm.value != null && !searchForm.value.equals("null") ? searchForm.value : "") + "\n";
            }
            holder.value.setText(value);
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
