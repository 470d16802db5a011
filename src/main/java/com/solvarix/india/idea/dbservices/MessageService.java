/*
 * Loads every row of the messages table, oldest id first, into MessageModel objects. Numeric flags
 * are converted with Integer.valueOf. sendTime is turned from stored milliseconds into a
 * "dd-MM-yyyy HH:mm" string through the inherited getDate. The result is never null; an exception
 * stops reading but keeps the rows already mapped.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.MessageModel;
import com.solvarix.india.idea.utils.Idea;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends DBHelper {
    public List<MessageModel> getMessages() {
        List<MessageModel> models = new ArrayList<>();
        Cursor cu = null;
        String sql = "";
        try {
            sql = "SELECT * FROM messages ORDER BY id ASC";
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                do {
                    MessageModel model = new MessageModel();
                    model.id = cu.getString(cu.getColumnIndex("id"));
                    model.expiryTime = cu.getString(cu.getColumnIndex("expiryTime"));
                    // A null or non-numeric value here, or in the other Integer.valueOf and
                    // Long.valueOf calls, throws NumberFormatException and ends the loop.
                    model.isMultimedia = Integer.valueOf(cu.getString(cu.getColumnIndex("isMultimedia")));
                    model.title = cu.getString(cu.getColumnIndex("title"));
                    model.sendByUserId = cu.getString(cu.getColumnIndex("sendByUserId"));
                    model.status = Integer.valueOf(cu.getString(cu.getColumnIndex("status")));
                    model.description = cu.getString(cu.getColumnIndex("description"));
                    // The model keeps only the formatted text, so the raw millisecond value is not
                    // available to callers.
                    model.sendTime = getDate(Long.valueOf(cu.getString(cu.getColumnIndex("sendTime"))));
                    model.format = cu.getString(cu.getColumnIndex("format"));
                    model.messageId = cu.getString(cu.getColumnIndex("messageId"));
                    model.media = cu.getString(cu.getColumnIndex("media"));
                    model.typeId = Integer.valueOf(cu.getString(cu.getColumnIndex("typeId")));
                    model.url = cu.getString(cu.getColumnIndex("url"));
                    model.isSend = Integer.valueOf(cu.getString(cu.getColumnIndex("isSend")));
                    model.isSynced = Integer.valueOf(cu.getString(cu.getColumnIndex("isSynced")));
                    // Adding happens only after every field is read, so a row that fails midway is
                    // left out of the list.
                    models.add(model);
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("FormDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return models;
    }
}
