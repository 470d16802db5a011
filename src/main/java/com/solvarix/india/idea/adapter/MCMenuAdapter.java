/*
 * Lists a folder's contents with folders first and files after, as one combined index range over
 * two lists. Positions below folderItem.size() map to folders, and the rest map to files at
 * position minus that size; getCount, getItem, getItemId and getView all use this split. For a
 * file row, getView shows its name, size and download time. It also sets an icon chosen by
 * extension from the map Helper.getIcon supplies, and a status image picked by comparing the local
 * copy under the app's external files directory with the recorded size.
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
import com.solvarix.india.idea.models.CMFileModel;
import com.solvarix.india.idea.models.CMFolderModel;
import com.solvarix.india.idea.utils.Helper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MCMenuAdapter extends BaseAdapter {

    private List<CMFolderModel> folderItem;
    private List<CMFileModel> fileItem;
    Context context;
    /**
     * Extension-to-icon-resource map, loaded once in the constructor and read by getImage.
     */
    Map<String, Integer> image;

    public MCMenuAdapter(List<CMFolderModel> FolderItem, List<CMFileModel> FileItem, Context ctx) {
        context = ctx;
        folderItem = FolderItem;
        fileItem = FileItem;
        image = Helper.getIcon();
    }

    @Override
    public int getCount() {
        return folderItem.size() + fileItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 2 folders and 3 files, positions 0 and 1 return folders, and positions 2
        // to 4 return files 0 to 2.
        if (folderItem.size() > position) {
            return folderItem.get(position);
        } else {
            return fileItem.get(position - folderItem.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // File ids restart at zero, so file index 0 and folder position 0 both get id 0.
        if (folderItem.size() <= position) {
            return position - folderItem.size();
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(2131361892, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (holder != null) {

            if (folderItem.size() > position) {
                CMFolderModel item = folderItem.get(position);
                holder.menuName.setText(item.folderName);
                holder.menuIcon.setImageResource(2131165309);
                // A folder has no download state; a reused file row would keep its image.
                holder.menuImage.setImageDrawable(null);
            } else {
                CMFileModel eitem = fileItem.get(position - folderItem.size());
                String Size;
                // eitem.size holds the byte count as text, and Long.valueOf throws if it is not a
                // number. Example: "3145728" gives 3072 Kb, which is at least 1024, so it shows as
                // 3 Mb; integer division drops fractions.
                Long size = (Long.valueOf(eitem.size) / 1024);
                File f = new File(context.getExternalFilesDir(null) + File.separator + eitem.cmUniqueName);

                if (size >= 1024) {
                    size = size / 1024;
                    Size = size + " Mb";
                } else {
                    Size = size + " Kb";
                }

                if (eitem.downloadedTime != null)
                    holder.menuName.setText(eitem.cmName + "\t" + Size + "\n" + "downloaded at " + eitem.downloadedTime);
                else
                    holder.menuName.setText(eitem.cmName + "\t" + Size);

                holder.menuIcon.setImageResource(getImage(eitem.ext));
                // The status image depends on the local file: absent, present with a byte length
                // that differs from eitem.size, or present with a matching length. The size is
                // compared as text.
                if (!f.exists()) {
                    holder.menuImage.setImageResource(2131165319);
                } else if (f.exists() && !eitem.size.equals(String.valueOf(f.length()))) {
                    holder.menuImage.setImageResource(2131165334);
                } else if (f.exists() && eitem.size.equals(String.valueOf(f.length()))) {
                    holder.menuImage.setImageResource(2131165338);
                }
            }
        }
        return (convertView);
    }

    static class ViewHolder {
        @Bind(R.id.menuName)
        TextView menuName;
        @Bind(R.id.menuIcon)
        ImageView menuIcon;
        @Bind(R.id.menuImage)
        ImageView menuImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Integer getImage(String ext) {
        // An extension with no entry in the map falls back to resource id 0.
        if (image.get(ext) != null) {
            return image.get(ext);
        }
        return 0;
    }
}
