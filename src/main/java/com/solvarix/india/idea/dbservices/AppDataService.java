/*
 * Reads the app's settings and login records from the database returned by Idea.getDataBase() and
 * maps them into model objects by column name. Both methods run a raw query, read the result, and
 * close the cursor in a finally block. Each returns null when the table has no rows. Any exception
 * is logged and swallowed rather than thrown.
 */
package com.solvarix.india.idea.dbservices;

import android.database.Cursor;
import android.util.Log;

import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.SettingsModel;
import com.solvarix.india.idea.utils.Idea;

public class AppDataService extends DBHelper {

    /**
     * Only the first row of settings is read. Every column is fetched as text and parsed to int,
     * so the table must hold one numeric value per listed column.
     */
    public SettingsModel getSettings() {
        SettingsModel settingsModel = null;
        Cursor cu = null;
        String sql = null;
        try {
            sql = "SELECT * FROM settings";
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                // The model is assigned before any column is parsed. If a later column fails, the
                // method returns this partly filled model rather than null: fields before the
                // failing one are set and the rest keep their defaults.
                settingsModel = new SettingsModel();
                // For example, "1" becomes 1, while null, "" or "yes" makes Integer.parseInt
                // throw. A missing column name gives index -1, and getString then throws, so the
                // parsing stops at that field.
                settingsModel.autoTrackingEnabled = Integer.parseInt(cu.getString(cu.getColumnIndex("AUTO_TRACKING_ENABLED")));
                settingsModel.logOut = Integer.parseInt(cu.getString(cu.getColumnIndex("LOG_OUT")));
                settingsModel.enablePicture = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_PICTURE")));
                settingsModel.connectBluetooth = Integer.parseInt(cu.getString(cu.getColumnIndex("CONNECT_BLUETOOTH")));
                settingsModel.allowMultipleVisit = Integer.parseInt(cu.getString(cu.getColumnIndex("ALLOW_MULTIPLE_VISIT")));
                settingsModel.enableMessaging = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_MESSAGING")));
                settingsModel.assignmentCheckInterval = Integer.parseInt(cu.getString(cu.getColumnIndex("ASSIGNMENT_CHECK_INTERVAL")));
                settingsModel.clearDataOnLogout = Integer.parseInt(cu.getString(cu.getColumnIndex("CLEAR_DATA_ON_LOGOUT")));
                settingsModel.checkForUpdate = Integer.parseInt(cu.getString(cu.getColumnIndex("CHECK_FOR_UPDATE")));
                settingsModel.enableSubcustomer = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_SUBCUSTOMER")));
                settingsModel.assignmentEnabled = Integer.parseInt(cu.getString(cu.getColumnIndex("ASSIGNMENT_ENABLED")));
                settingsModel.enableRetailer = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_RETAILER")));
                settingsModel.trackingFrequency = Integer.parseInt(cu.getString(cu.getColumnIndex("TRACKING_FREQUENCY")));
                settingsModel.sendLowBatteryAlert = Integer.parseInt(cu.getString(cu.getColumnIndex("SEND_LOW_BATTERY_ALERT")));
                settingsModel.enableAudio = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_AUDIO")));
                settingsModel.sendingFrequency = Integer.parseInt(cu.getString(cu.getColumnIndex("SENDING_FREQUENCY")));
                settingsModel.trackingLevel = Integer.parseInt(cu.getString(cu.getColumnIndex("TRACKING_LEVEL")));
                settingsModel.samplingFrequency = Integer.parseInt(cu.getString(cu.getColumnIndex("SAMPLING_FREQUENCY")));
                settingsModel.deleteSubcustomer = Integer.parseInt(cu.getString(cu.getColumnIndex("DELETE_SUBCUSTOMER")));
                settingsModel.smsEnabled = Integer.parseInt(cu.getString(cu.getColumnIndex("SMS_ENABLED")));
                settingsModel.enableRoute = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_ROUTE")));
                settingsModel.allowMultipleVisitCustomer = Integer.parseInt(cu.getString(cu.getColumnIndex("ALLOW_MULTIPLE_VISIT_CUSTOMER")));
                settingsModel.trackingEndTime = Integer.parseInt(cu.getString(cu.getColumnIndex("TRACKING_END_TIME")));
                settingsModel.enableEditForm = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_EDIT_FORM")));
                settingsModel.includeCellsite = Integer.parseInt(cu.getString(cu.getColumnIndex("INCLUDE_CELLSITE")));
                settingsModel.trackingStartTime = Integer.parseInt(cu.getString(cu.getColumnIndex("TRACKING_START_TIME")));
                settingsModel.enableVideo = Integer.parseInt(cu.getString(cu.getColumnIndex("ENABLE_VIDEO")));
                settingsModel.contentManagement = Integer.parseInt(cu.getString(cu.getColumnIndex("CONTENT_MANAGEMENT")));
            }
        } catch (Exception e) {
            Log.e("AppDataService", e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor on every path, including after a parse or
            // column error.
            if (cu != null) cu.close();
        }
        return settingsModel;
    }

    /**
     * Unlike getSettings, no column is parsed, so a SQL NULL becomes a null field instead of an
     * exception. An empty login table returns null.
     */
    public LoginResponceModel getLoginDetails() {
        LoginResponceModel loginDetailModel = null;
        Cursor cu = null;
        String sql = null;
        try {
            sql = "SELECT * FROM login";
            cu = Idea.getDataBase().rawQuery(sql, null);
            if (cu != null && cu.moveToFirst()) {
                // Each row replaces the previous one; the last row wins.
                do {
                    // A fresh model is created per row. If a column read throws, the returned
                    // model is this row's, filled only up to the failing column.
                    loginDetailModel = new LoginResponceModel();
                    loginDetailModel.uName = cu.getString(cu.getColumnIndex("uName"));
                    loginDetailModel.empCode = cu.getString(cu.getColumnIndex("empCode"));
                    loginDetailModel.uId = cu.getString(cu.getColumnIndex("uId"));
                    loginDetailModel.cId = cu.getString(cu.getColumnIndex("cId"));
                    loginDetailModel.sessionId = cu.getString(cu.getColumnIndex("sessionId"));
                    loginDetailModel.localeId = cu.getString(cu.getColumnIndex("localeId"));
                    loginDetailModel.teamId = cu.getString(cu.getColumnIndex("teamId"));
                    loginDetailModel.lId = cu.getString(cu.getColumnIndex("lId"));
                } while (cu.moveToNext());
            }
        } catch (Exception e) {
            Log.e("AppDataService", e.getMessage(), e);
        } finally {
            if (cu != null) cu.close();
        }
        return loginDetailModel;
    }
}
