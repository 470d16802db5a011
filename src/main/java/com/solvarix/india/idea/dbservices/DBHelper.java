/*
 * Base class of the data services, supplying query helpers and date formatting. The query helpers
 * run raw SQL and return a row count or one column of the first row. The date helpers format epoch
 * milliseconds with the default locale and time zone. Errors are logged and replaced by 0 or an
 * empty string.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.utils.Idea;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBHelper {
    /**
     * The result is the number of rows the query yields, not a value inside them. A "SELECT
     * COUNT(*) ..." query therefore returns 1 whatever the count is.
     */
    public int getDataCount(String query) {
        Cursor cu = null;
        int result = 0;
        try {
            cu = Idea.getDataBase().rawQuery(query, null);
            if (cu != null)
                result = cu.getCount();
        } catch (Exception e) {
            Log.e("DBHelper", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return result;
    }

    /**
     * Day first with a 24-hour clock, used by MessageService for display of send times.
     */
    public String getDate(long milliSeconds) {
        try {
            String dateFormat = "dd-MM-yyyy HH:mm";
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            return formatter.format(new Date(milliSeconds));
        } catch (Exception e) {
            Log.e("SyncDataService", e.getMessage(), e);
        }
        return "";
    }

    /**
     * Year, month, day, then time with seconds, as SQLite's datetime() reads it.
     */
    public String getDateTime(long milliSeconds) {
        try {
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            return formatter.format(new Date(milliSeconds));
        } catch (Exception e) {
            Log.e("SyncDataService", e.getMessage(), e);
        }
        return "";
    }

    /**
     * Returns "" when the query has no rows or fails. Returns null when the first row holds SQL
     * NULL in that column.
     */
    public String getColumnValue(String sql, String col) {
        Cursor cu = null;
        String result = "";
        try {
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                result = cu.getString(cu.getColumnIndex(col));
            }
        } catch (Exception e) {
            Log.e("DBHelper", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return result;
    }
}
