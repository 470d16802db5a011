/*
 * Fills a list with one row per taluk id, showing the taluk's name and how many open enquiries
 * match it. The caller passes a map from id to name, an array of ids that sets the row order, and
 * the type and status ids that every row's query shares. getView reuses a recycled row through its
 * tagged ViewHolder, then queries detEnq for that row's taluk and writes the result count into
 * badgecount and the type view.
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

public class LeadAdapter extends BaseAdapter {


    /**
     * Row order and count come from this array, not from the map; each key is looked up in idList
     * for its display name.
     */
    String[] keys;
    List talukList = new ArrayList();
    HashMap<String, String> idList;

    Context ctx;
    String typeId, statusId;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();

    public LeadAdapter(Context context, HashMap<String, String> idList, String[] idListKeys, String typeId, String statusId) {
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
        // Returns the taluk name for the key at this position, or null if the map has no entry for
        // that key.
        return (idList.get(keys[position]));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag; a new row is inflated and tagged
        // so later calls can reuse it.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131361896, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

      String  TalukId = keys[position];

            String TalukName = idList.get(TalukId);

            // Each bound row runs its own query, counting only rows whose type, taluk and status
            // match and whose historyId is 0.
            talukList = new FormDataService().getEnquiryDetails("SELECT  * FROM detEnq where " +
                    "typeId = '" + quote(typeId) +
                    "'AND talukId = '" + quote(TalukId) + "' AND" +
                    " statusId = '" + quote(statusId) + "' AND historyId = 0");



            holder.menuName.setText(TalukName);

            // An empty result leaves badgecount empty, as on a new row.
            if (talukList.size() > 0)
                holder.badgecount.setText(String.valueOf(talukList.size()));
            else
                holder.badgecount.setText("");
            // The taluk click reads type: a positive count opens the taluk's villages.
            ((TextView) convertView.findViewById(R.id.type)).setText(String.valueOf(talukList.size()));


        return (convertView);
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String quote(String value) {
        // String.valueOf turns a null into the text "null", so a null id still yields a literal;
        // for example O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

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
