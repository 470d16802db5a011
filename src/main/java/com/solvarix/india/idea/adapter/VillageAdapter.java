/*
 * Fills a list with one row per village name, showing the name and how many open enquiries match
 * it. The keys array gives both the row order and the village names; typeId and statusId are
 * shared by every row's query. getView reuses a tagged ViewHolder or inflates a new row, queries
 * detEnq for the row's village, then writes the name and the count.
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

public class VillageAdapter extends BaseAdapter {


    String[] keys;
    HashMap<String, String> idList;

    Context ctx;
    String typeId, statusId;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();

    public VillageAdapter(Context context, HashMap<String, String> idList, String[] idListKeys, String typeId, String statusId) {
        this.keys = idListKeys;
        ctx = context;
        this.idList = idList;
        this.typeId = typeId;
        this.statusId = statusId;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the village name at this position.
        return (keys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131361896, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // VillageName is an instance field, set here and read by the query and the text below
        // within the same call.
        VillageName = keys[position];

        // Counts detEnq rows with historyId 0 whose type, village and status all match this row.
        List<EnquiryDetailsModel> list = new FormDataService().getEnquiryDetails("SELECT  * FROM detEnq where " +
                "typeId = '" + quote(typeId) +
                "'AND village= '" + quote(VillageName) + "' AND" +
                " statusId = '" + quote(statusId) + "' AND historyId = 0");

        // A key equal to "null" in any case shows "No Villages Found" instead of the name; the
        // query above still ran with that text.
        if (VillageName.equalsIgnoreCase("null"))
            holder.menuName.setText("No Villages Found");
        else
            holder.menuName.setText(VillageName);

        // No matches leaves badgecount empty, as on a new row.
        if (list.size() > 0)
            holder.badgecount.setText(String.valueOf(list.size()));
        else
            holder.badgecount.setText("");


        return (convertView);
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String quote(String value) {
        // A null value becomes the text "null" through String.valueOf, so it is matched literally
        // in the query.
        return String.valueOf(value).replace("'", "''");
    }

    private String VillageName;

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
