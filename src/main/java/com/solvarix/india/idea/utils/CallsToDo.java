package com.solvarix.india.idea.utils;

import android.content.Context;
import android.util.Log;

import com.solvarix.india.idea.dbservices.AppDataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores the replies of the configuration calls (call name to reply text), each in the table that
 * Helper.getTableName() names for its call. A reply holds its rows as an array under a key named
 * like the table, e.g. {"respCode":"success","workflows":[{...},{...}]}.
 */
public class CallsToDo {
    private static final String TAG = "CallsToDo";
    private HashMap<String, String> replies;

    public CallsToDo(HashMap<String, String> replies) {
        this.replies = replies;
    }

    /**
     * The context is not needed to store the replies.
     */
    public CallsToDo(HashMap<String, String> replies, Context context) {
        this(replies);
    }

    /**
     * A reply replaces its table's rows, because the server sends the whole table and most tables
     * have no key that would stop a second copy. Two tables are not cleared: messages, which also
     * holds the user's own sent messages and gets only new messages from the server, and the search
     * records, which replace their stored copy record by record (by "Unique Id"). A reply without
     * its rows (empty, a failure, not JSON) leaves the table as it was.
     */
    public void saveCallsToDo() {
        Map<String, String> tables = Helper.getTableName();
        ParseJson parseJson = new ParseJson();
        boolean settingsStored = false;
        for (Map.Entry<String, String> call : replies.entrySet()) {
            String table = tables.get(call.getKey());
            String json = call.getValue();
            if (table == null || json == null || json.isEmpty()) {
                continue;
            }
            try {
                if (!new JSONObject(json).has(table)) {
                    Log.e(TAG, call.getKey() + ": the reply has no " + table);
                    continue;
                }
                if ("search".equals(table)) {
                    // "1" marks records from the server; the app's own submissions are "0".
                    parseJson.parseSearchJson(json, table, "1", true);
                } else {
                    if (!"messages".equals(table)) {
                        Idea.getDataBase().delete(table, null, null);
                    }
                    parseJson.parseJsonArray(json, table, table);
                    if ("settings".equals(table)) {
                        settingsStored = true;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Idea reads the settings only when the process starts; a login or an update brings new ones.
        if (settingsStored) {
            Idea.settingModel = new AppDataService().getSettings();
        }
    }
}
