/*
 * Lists EventsModel entries, each row showing the event name beside a square text icon. The icon's
 * label is built from the name's initials, and its colour comes from the shared ColorGenerator fed
 * the full name. Rows reuse convertView through a ViewHolder kept in the view's tag, and
 * ButterKnife fills the holder's fields.
 */
package com.solvarix.india.idea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.viewUtils.txtdrawable.ColorGenerator;
import com.solvarix.india.idea.viewUtils.txtdrawable.TextDrawable;

import java.util.List;

public class EventMenuAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getItem and getView; the adapter holds the list it was given.
     */
    List<EventsModel> modelEvent;
    Context ctx;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    /**
     * One square builder is shared by all rows, so each icon differs only in label and colour.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();

    public EventMenuAdapter(List<EventsModel> modelEvent, Context ctx) {

        this.modelEvent = modelEvent;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return modelEvent.size();
    }

    @Override
    public Object getItem(int position) {
        return modelEvent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        EventsModel model = (EventsModel) getItem(position);

        // A recycled view already carries the holder set in the else branch, so its views are not
        // looked up again.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.event_menu_adapter, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        if (holder != null) {
            String menuText =model.name;
            holder.menuName.setText(menuText);
            StringBuilder menuLable = new StringBuilder();
            // The label is the first letter plus the letter after the first space, e.g. "Crop
            // Review" gives "CR" and "Harvest" gives "H". An empty name gives "", and a name
            // whose first space is its last character gives only its first letter.
            menuLable.append(menuText.substring(0, Math.min(1, menuText.length())));
            if(menuText.contains(" ")){
                int spaceIndex = menuText.indexOf(' ');
                menuLable.append(menuText.substring(spaceIndex+1,Math.min(spaceIndex+2, menuText.length())));
            }

            // The colour is chosen from the full name rather than the short label, so "Crop
            // Review" and "Cattle Record" share the label "CR" but may differ in colour.
            TextDrawable drawable = mDrawableBuilder.build(String.valueOf(menuLable), mColorGenerator.getColor(menuText));
            holder.menuIcon.setImageDrawable(drawable);
        }

        return view;
    }


    /**
     * Its fields are filled by ButterKnife.bind from the annotated ids when a row layout is first
     * inflated.
     */
    static class ViewHolder {
        @Bind(R.id.menuName)
        TextView menuName;
        @Bind(R.id.menuIcon)
        ImageView menuIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

}
