/*
 * Copies JSON from server responses into the SQLite database returned by Idea.getDataBase.
 * parseJsonArray and parseSearchJson pull an array out of a root object and pass each element on:
 * parseObject turns one object into one row whose column names are its keys, while
 * parseSearchJsonObject splits a search result into one searchMaster row plus one search row per
 * remaining field, linked through the new smid. Failures are logged and swallowed, so callers get
 * no signal that rows were skipped.
 */
package com.solvarix.india.idea.utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson {

    /**
     * Does nothing for null or empty input; a missing or non-array root key throws inside the try,
     * and no rows are inserted. parseObject catches its own errors, so one bad element does not
     * stop the rest.
     */
    public void parseJsonArray(String jSon, String jsonRootKey, String tableName) {
        JSONArray jArray;
        try {
            if (jSon != null && !jSon.equals("")) {
                JSONObject jObject = new JSONObject(jSon);
                jArray = jObject.getJSONArray(jsonRootKey);
                Log.i("ParseJson", tableName);
                for (int i = 0; i < jArray.length(); i++) {
                    parseObject(jArray.getJSONObject(i), tableName);
                }
            }
        } catch (Exception ex) {
            Log.e("ParseJson", ex.getMessage(), ex);
        }
    }

    public void parseObject(JSONObject jObject, String tableName) {
        try {
            ContentValues cv = new ContentValues();
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // message and respCode are left out so they are not written as columns; an object
                // holding only these two leaves cv empty, and no row is inserted.
                if (!"message".equals(key) && !"respCode".equals(key)) {
                    // Each value is stored as its string form, so the number 5 becomes "5" and a
                    // nested object or array is stored as its JSON text.
                    cv.put(key, jObject.get(key).toString());
                }
            }
            if (cv.size() > 0) {
                try {
                    Idea.getDataBase().insert(tableName, null, cv);
                }
                catch (SQLiteConstraintException e)
                {
                    e.printStackTrace();
                }
            }
            Log.i("ParseJson", tableName);
        } catch (Exception ex) {
            Log.e("ParseJson", ex.getMessage(), ex);
        }
    }

    public void parseSearchJson(String jSon, String jsonRootKey, String type, Boolean clearExist) {
        JSONArray jArray;
        try {
            if (jSon != null && !jSon.equals("")) {


                JSONObject jObject = new JSONObject(jSon);
                String eventId = "";
                if (jObject.has("eventId")) {
                    eventId = jObject.getString("eventId");
                }

                // eventId is read from the root once and copied into every searchMaster row built
                // from this array; it stays empty when the root has none.
                jArray = jObject.getJSONArray(jsonRootKey);
                for (int i = 0; i < jArray.length(); i++) {
                    parseSearchJsonObject(jArray.getJSONObject(i), eventId, type, clearExist);
                }
            }
        } catch (Exception ex) {
            Log.e("ParseJson", ex.getMessage(), ex);
        }
    }

    public void parseSearchJsonObject(JSONObject jObject, String eventId, String type, Boolean clearExist) {
        try {
            ContentValues cv = new ContentValues();
            // Unique Id is required: without it get throws and the whole object is skipped with
            // nothing written.
            String uniqueId = jObject.get("Unique Id").toString();
            if (clearExist) {
                // search rows are deleted first because the subquery finds them through their
                // searchMaster rows, which the next line removes.
                Idea.getDataBase().delete("search", " uId in(SELECT smid FROM  searchMaster WHERE uniqueId=?)", new String[]{uniqueId});
                Idea.getDataBase().delete("searchMaster", "uniqueId =?", new String[]{uniqueId});
            }
            cv.put("uniqueId", uniqueId);
            cv.put("date", jObject.get("Date").toString());
            cv.put("eventId", eventId);
            cv.put("callType", type);
            // insert returns the new smid, or -1 on failure, and that value is stored as uId in
            // each search row below.
            Long id = Idea.getDataBase().insert("searchMaster", null, cv);
            Log.i("ParseJson", "" + id);

            // Removing these keys, which also changes the caller's object, keeps them out of the
            // key/value rows; for example {"Unique Id":"U1","Date":"d","Name":"A","Phone":"9"}
            // gives one searchMaster row and two search rows, (Name, A) and (Phone, 9).
            jObject.remove("Unique Id");
            jObject.remove("Date");

            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                cv = new ContentValues();
                cv.put("key", key);
                cv.put("value", jObject.get(key).toString());
                cv.put("uId", id);
                Idea.getDataBase().insert("search", null, cv);
            }

        } catch (Exception ex) {
            Log.e("ParseJson", ex.getMessage(), ex);
        }
    }
}
