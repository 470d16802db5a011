/*
 * Shows one row per entry in the keys array: the farmer name looked up in hashMap and a badge
 * counting matching enquiries. On each bind it queries the detEnq table through FormDataService
 * for rows with the adapter's typeId and statusId, that grower name and historyId 0. The count
 * goes both into the badge and into a type view that the click handling reads. Rows reuse
 * convertView through a ViewHolder tag.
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

public class FarmerAdapter extends BaseAdapter {
    /**
     * Fixes row order and count. Each key is looked up in hashMap to get the name shown and
     * queried.
     */
    String[] keys;
    HashMap<String, String> hashMap;
    HashMap<String, String> map;
    Context ctx;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();
    String typeId;
    String statusId;
    String villageId;


    public FarmerAdapter(Context ctx, String[] Key, HashMap<String, String> hashMap, HashMap<String, String> nodeInfo, String villagId, String statusID, String typeID) {

        this.keys = Key;
        this.ctx = ctx;
        this.hashMap = hashMap;
        this.map = nodeInfo;
        this.villageId = villagId;
        this.statusId = statusID;
        this.typeId = typeID;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the farmer name for the row, not its key.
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

        // A key missing from hashMap gives a null name, which is shown as empty and queried as the
        // text 'null'.
        String farmerName = hashMap.get(keys[position]);
        // Quotes in the values are doubled so the SQL literals stay intact
        String escapedName = farmerName == null ? null : farmerName.replace("'", "''");
        String escapedTypeId = typeId == null ? null : typeId.replace("'", "''");
        String escapedStatusId = statusId == null ? null : statusId.replace("'", "''");
        // Runs a fresh query on the calling thread every time a row is bound. The badge number is
        // the size of the returned list.
        List<EnquiryDetailsModel> data = new FormDataService().getEnquiryDetails("SELECT  * FROM detEnq where " +"typeId = '" + escapedTypeId + "'  AND growerName = '" +escapedName + "' AND statusId = '" + escapedStatusId + "' AND historyId =0");
        holder.menuName.setText(farmerName);
        // With no matches the badge shows "0".
        holder.badgecount.setText(String.valueOf(data.size()));
        // The farmer click reads type: one enquiry opens it, more list the grower's interactions.
        ((TextView) view.findViewById(R.id.type)).setText(String.valueOf(data.size()));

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
