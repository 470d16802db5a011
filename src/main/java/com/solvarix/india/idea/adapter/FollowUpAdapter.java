/*
 * Shows one row per taluk: keys hold taluk ids in display order, and idList maps each id to the
 * name shown. On each bind it queries the detEnq table through FormDataService for enquiries with
 * the adapter's statusId and typeId in that taluk, and the number found becomes the row's badge.
 * This query, unlike those in the farmer and interaction adapters, does not filter on historyId.
 * Rows reuse convertView through a ViewHolder tag.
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
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.viewUtils.txtdrawable.ColorGenerator;
import com.solvarix.india.idea.viewUtils.txtdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowUpAdapter extends BaseAdapter {
    String typeId;
    String statusId;
    String[] keys;

    /**
     * Overwritten on each bind, so it holds only the most recently bound row's results.
     */
    List talukList = new ArrayList();
    HashMap<String, String> idList;
    Context ctx;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();


    public FollowUpAdapter(Context ctx, HashMap<String, String> idList, String[] Key, String typeid, String statusid) {

        this.keys = Key;
        this.ctx = ctx;
        this.idList = idList;
        this.typeId = typeid;
        this.statusId = statusid;

    }

    @Override
    public int getCount() {
        // The row count comes from idList while getView indexes keys, so keys needs at least as
        // many entries as idList.
        return idList.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the taluk name, not its id.
        return idList.get(keys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.io_adapter, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // The key is the taluk id; idList supplies the name shown.
        String talukId = keys[position];
        String talukName = idList.get(talukId);

        // Quotes in the values are doubled so the SQL literals stay intact
        String escapedStatusId = statusId == null ? null : statusId.replace("'", "''");
        String escapedTypeId = typeId == null ? null : typeId.replace("'", "''");
        String escapedTalukId = talukId == null ? null : talukId.replace("'", "''");
        // Counts the row's taluk by status and type. A null id becomes the text 'null' in the query.
        talukList = new FormDataService().getEnquiryDetails("SELECT  * FROM detEnq where " +" statusId = '" + escapedStatusId + "' AND typeId = '" + escapedTypeId + "' AND talukId = '" + escapedTalukId + "'");

        holder.menuName.setText(talukName);
        // With no matches the badge is left empty, as on a new row.
        if (talukList.size() > 0) {
            holder.badgecount.setText(String.valueOf(talukList.size()));
        } else {
            holder.badgecount.setText("");
        }
        return view;
    }


    /**
     * Holds the name and badge views for a recycled row; ButterKnife.bind fills them on first
     * inflation.
     */
    static class ViewHolder {
        @Bind(R.id.menuName)
        TextView menuName;
        @Bind(R.id.badgecount)
        TextView badgecount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
