package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.CMFileModel;
import com.solvarix.india.idea.models.CMFolderModel;
import com.solvarix.india.idea.utils.Idea;

import java.util.ArrayList;
import java.util.List;

public class MCDataService extends DBHelper {

    /**
     * The match is against the text '0'. With no ORDER BY, if several folders match, the one
     * returned depends on the table's row order. Returns "" when nothing matches or the query
     * fails.
     */
    public String getPKID() {
        String pkId = "";
        Cursor cu = null;
        String sql = "";
        try {
            sql = "select pkId from folderDetails where hasParent = '0' ";
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                pkId = cu.getString(cu.getColumnIndex("pkId"));
            }
        } catch (Exception e) {
            Log.e("MCDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return pkId;
    }

    /**
     * The sql runs exactly as passed, with args bound to its ? placeholders, and must select
     * pkId, hasParent, hasChild and folderName. A missing column throws on the first row, giving
     * an empty list. The result is never null.
     */
    public List<CMFolderModel> getFolders(String sql, String... args) {
        List<CMFolderModel> models = new ArrayList<>();
        Cursor cu = null;
        try {
            cu = Idea.getDataBase().rawQuery(sql, args);
            if (cu != null && cu.moveToFirst()) {
                do {
                    // Rows are appended in cursor order. If one throws, the rows read before it
                    // are still returned.
                    CMFolderModel model = new CMFolderModel();
                    model.pkId = cu.getString(cu.getColumnIndex("pkId"));
                    model.hasParent = cu.getString(cu.getColumnIndex("hasParent"));
                    model.hasChild = cu.getString(cu.getColumnIndex("hasChild"));
                    model.folderName = cu.getString(cu.getColumnIndex("folderName"));
                    models.add(model);
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("MCDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return models;
    }

    /**
     * The sql, with args bound to its ? placeholders, must select all eleven columns read below,
     * or the first row throws and the list comes back empty. Values are kept as raw strings, with
     * no parsing. The result is never null.
     */
    public List<CMFileModel> getFiles(String sql, String... args) {
        List<CMFileModel> models = new ArrayList<>();
        Cursor cu = null;
        try {
            cu = Idea.getDataBase().rawQuery(sql, args);
            if (cu != null && cu.moveToFirst()) {
                do {
                    CMFileModel model = new CMFileModel();
                    model.pkId = cu.getString(cu.getColumnIndex("pkId"));
                    model.fileType = cu.getString(cu.getColumnIndex("fileType"));
                    model.fdId = cu.getString(cu.getColumnIndex("fdId"));
                    model.cmUniqueName = cu.getString(cu.getColumnIndex("cmUniqueName"));
                    model.mTime = cu.getString(cu.getColumnIndex("mTime"));
                    model.cTime = cu.getString(cu.getColumnIndex("cTime"));
                    model.ext = cu.getString(cu.getColumnIndex("ext"));
                    model.cmName = cu.getString(cu.getColumnIndex("cmName"));
                    model.size = cu.getString(cu.getColumnIndex("size"));
                    model.fileData = cu.getString(cu.getColumnIndex("fileData"));
                    model.downloadedTime = cu.getString(cu.getColumnIndex("downloadedTime"));
                    models.add(model);
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("MCDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return models;
    }
}
