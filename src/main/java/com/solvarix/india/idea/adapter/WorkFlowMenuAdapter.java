/*
 * Shows a menu of workflows, one row per WorkFlowModel, each with its name and an icon. getView
 * reuses a recycled row's tagged holder or inflates a new one. It then either decodes the model's
 * Base64 image into the icon or draws a colored square tile with the name's initials.
 */
package com.solvarix.india.idea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.viewUtils.txtdrawable.ColorGenerator;
import com.solvarix.india.idea.viewUtils.txtdrawable.TextDrawable;

import java.util.List;

public class WorkFlowMenuAdapter extends BaseAdapter {
    List<WorkFlowModel> modelWF;

    Context ctx;
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;
    /**
     * A single shared builder makes the square text tiles for every row.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().square();

    public WorkFlowMenuAdapter(List<WorkFlowModel> ModelWorkFlow, Context context) {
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
        // The item is read before the row is prepared, so the position must lie within modelWF.
        WorkFlowModel item = (WorkFlowModel) getItem(position);
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131361892, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        if (holder != null) {
            String name = item.name;
            holder.menuName.setText(name);
            // An image is used only when isMultimedia is 1 and media is non-empty. Base64.decode
            // throws IllegalArgumentException on malformed input. If the bytes are not a decodable
            // image, decodeByteArray returns null and the icon is cleared.
            if (item.isMultimedia == 1 && item.media.length() > 0) {
                byte[] imageBytes = Base64.decode(item.media, Base64.DEFAULT);
                Bitmap b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                holder.menuIcon.setImageBitmap(b);
            } else {
                // Tile text is the first character plus the character after the first space, so
                // "Crop Survey" gives "CS" and "Yield" gives "Y". An empty name gives "", and a
                // name whose first space is its last character gives only its first character.
                String firstletter = name.substring(0, Math.min(1, name.length())) + ((name.contains(" ")) ? name.substring(name.indexOf(' ') + 1, Math.min(name.indexOf(' ') + 2, name.length())) : "");
                // The tile holds the initials computed above and a color that mColorGenerator
                // derives from the full name.
                TextDrawable drawable = mDrawableBuilder.build(String.valueOf(firstletter), mColorGenerator.getColor(name));
                holder.menuIcon.setImageDrawable(drawable);
            }
        }
        return (convertView);
    }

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
