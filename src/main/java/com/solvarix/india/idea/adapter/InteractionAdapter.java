/*
 * Shows one row per entry in keys. The key itself is the row label and the interaction value
 * queried. On each bind the detEnq table is queried through FormDataService for enquiries with
 * that interactionId, the adapter's typeId and statusId, and historyId 0, and the count becomes
 * the row's badge. Rows reuse convertView through a ViewHolder tag.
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
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.viewUtils.txtdrawable.ColorGenerator;
import com.solvarix.india.idea.viewUtils.txtdrawable.TextDrawable;

import java.util.HashMap;
import java.util.List;

public class InteractionAdapter extends BaseAdapter {
    /**
     * Fixes row order and count, and each entry is both the label shown and the interactionId
     * matched.
     */
    String[] keys;
    HashMap<String, String> hashMap;
    HashMap<String, String> map;
    Context ctx;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();
    String typeId;
    String statusId;


    public InteractionAdapter(Context ctx, String[] Key, HashMap<String, String> hashMap, HashMap<String, String> nodeInfo, String statusID, String typeID) {

        this.keys = Key;
        this.ctx = ctx;
        this.hashMap = hashMap;
        this.map = nodeInfo;
        this.statusId = statusID;
        this.typeId = typeID;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        // Looks the key up in hashMap; getView never reads that map, so this can differ from the
        // label shown.
        return hashMap.get(keys[position]);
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

        // Used as is for the label, and escaped only for the query.
        String interaction = keys[position];
        // Quotes in the values are doubled so the SQL literals stay intact
        String escapedInteraction = interaction == null ? null : interaction.replace("'", "''");
        String escapedTypeId = typeId == null ? null : typeId.replace("'", "''");
        String escapedStatusId = statusId == null ? null : statusId.replace("'", "''");
        // Runs a fresh query on the calling thread each time a row is bound; the badge number is
        // the size of the returned list.
        List<EnquiryDetailsModel> data = new FormDataService().getEnquiryDetails("SELECT  * FROM detEnq where " +"typeId = '" + escapedTypeId + "'  AND interactionId = '" + escapedInteraction +  "' AND statusId = '" + escapedStatusId + "' AND historyId = 0");
        holder.menuName.setText(interaction);
        // With no matches the badge shows "0".
        holder.badgecount.setText(String.valueOf(data.size()));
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
