/*
 * Runs caller-supplied raw SQL for form searches. getSearchedList groups rows by uId in the order
 * each uId first appears. getSearchValues collects the first column of every row. Both return
 * empty containers rather than null, log errors, and keep whatever was gathered before an
 * exception.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.SearchFormModel;
import com.solvarix.india.idea.utils.Idea;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchFormDataService extends FormDataService {
    /**
     * The sql must select id, key, value, uId, name, uniqueId and date, and uId must parse as an
     * int. For example, rows with uId 5, 5, 7 give {5: [UniqueId, Date, row1, row2], 7: [UniqueId,
     * Date, row3]}. Rows of one uId need not be adjacent.
     */
    public LinkedHashMap<Integer, List<SearchFormModel>> getSearchedList(String sql) {
        LinkedHashMap<Integer, List<SearchFormModel>> formmap = new LinkedHashMap<>();
        Cursor cu = null;
        try {
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {

                do {
                    SearchFormModel model = new SearchFormModel();
                    model.id = cu.getString(cu.getColumnIndex("id"));
                    model.key = cu.getString(cu.getColumnIndex("key"));
                    model.value = cu.getString(cu.getColumnIndex("value"));
                    model.uid = cu.getString(cu.getColumnIndex("uId"));
                    model.name = cu.getString(cu.getColumnIndex("name"));
                    // A non-numeric or null uId throws here, ending the loop with the groups built
                    // so far.
                    List<SearchFormModel> list = formmap.get(Integer.valueOf(model.uid));

                    if (list != null) {
                        list.add(model);

                    } else {
                        list = new ArrayList<>();

                        // A new group starts with its unique id and date entries.
                        SearchFormModel uniqueid = new SearchFormModel();
                        uniqueid.name = "UniqueId";

                        list.add(uniqueid);
                        // UniqueId and Date come from the group's first row only; later rows of
                        // the same uId do not change them.
                        uniqueid.value = cu.getString(cu.getColumnIndex("uniqueId"));

                        SearchFormModel date = new SearchFormModel();
                        date.name = "Date";

                        list.add(date);
                        date.value = cu.getString(cu.getColumnIndex("date"));

                        list.add(model);
                    }

                    // Putting an existing key again keeps its original position in the
                    // LinkedHashMap, so the group order stays first-seen order.
                    formmap.put(Integer.valueOf(model.uid), list);
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("MCDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return formmap;
    }

    public List<String> getSearchValues(String sql) {
        List<String> values = new ArrayList<>();
        Cursor cu = null;
        String colValue = "";
        try {
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                do {
                    // Reads column 0 whatever its name, so the query's first selected column
                    // decides the values. SQL NULL adds a null entry.
                    colValue = cu.getString(0);
                    values.add(colValue);
                    Log.e("getSearchValues", String.valueOf(colValue));
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("MCDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return values;
    }
}
