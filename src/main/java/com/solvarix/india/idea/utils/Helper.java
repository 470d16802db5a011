package com.solvarix.india.idea.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.FollowUp;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.AlertReceiver;
import com.solvarix.india.idea.service.LocationTracker;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens, the services and CallsToDo.
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * The envelope of every request after login: uId, cId, teamId and sessionId from the stored
     * login, and ts, the current time in epoch milliseconds. Callers set callName and callType. With
     * no login stored those four fields stay null, and Gson leaves them out.
     */
    public static PreJsonModel getPreJson() {
        PreJsonModel model = new PreJsonModel();
        LoginResponceModel login = Idea.loginRes;
        if (login != null) {
            model.uId = login.uId;
            model.cId = login.cId;
            model.teamId = login.teamId;
            model.sessionId = login.sessionId;
        }
        model.ts = String.valueOf(System.currentTimeMillis());
        return model;
    }

    /**
     * Maps each configuration call name the client fetches (an entry of callToDo) to the table its
     * reply is stored in; the reply holds the rows as an array under a key named like the table.
     * Names not in this map are never fetched. The stand-in server uses the same names.
     */
    public static Map<String, String> getTableName() {
        Map<String, String> tables = new LinkedHashMap<>();
        tables.put("settings", "settings");
        tables.put("workflows", "workflows");
        tables.put("events", "events");
        tables.put("dynafields", "dynafields");
        tables.put("hierarchyDetails", "hierarchyDetails");
        tables.put("regionDetails", "regionDetails");
        tables.put("folderDetails", "folderDetails");
        tables.put("fileDetails", "fileDetails");
        tables.put("details", "details");
        tables.put("detEnqStaus", "detEnqStaus");
        tables.put("detEnqReason", "detEnqReason");
        tables.put("detEnq", "detEnq");
        tables.put("msg", "messages");
        // Search records go to searchMaster and search through ParseJson.parseSearchJson, one call
        // per event, since a reply carries the records of one event: search<eventId>.
        tables.put("search22", "search");
        tables.put("search1120", "search");
        tables.put("search1121", "search");
        tables.put("search1137", "search");
        return tables;
    }

    /**
     * True when the device has a connected network. Touches no view, so any thread may call it.
     */
    public static boolean checkInternetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sets an alarm to AlertReceiver, with the date as extra "alertdate", for every stored
     * follow-up ("dd-MM-yyyy HH:mm") that is still to come. Each follow-up has its own request code,
     * its row's position, so every alarm is kept; setting them again replaces them rather than
     * adding more.
     */
    public static void startAlarams(Context context) {
        List<FollowUp> followUps = new FormDataService().getfollowUp("Select * from followupDate");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        for (int i = 0; i < followUps.size(); i++) {
            String alertDate = followUps.get(i).followDate;
            try {
                Date date = format.parse(alertDate);
                if (date.getTime() > now) {
                    Intent intent = new Intent(context, AlertReceiver.class);
                    intent.putExtra("alertdate", alertDate);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                }
            } catch (Exception e) {
                Log.e(TAG, "Follow-up date " + alertDate + ": " + e.getMessage(), e);
            }
        }
    }

    /**
     * Stops the app's background services (the location tracker), as at logout.
     */
    public static void stopServices(Context context) {
        context.stopService(new Intent(context, LocationTracker.class));
    }

    /**
     * Decodes the picture at filePath at most 1024 pixels on its longer side for a form picture
     * (isFormPicture true) or 512 for the profile photo, or returns null when the file is not a
     * picture.
     */
    public static Bitmap compressImage(String filePath, Context context, boolean isFormPicture) {
        int maxSide = isFormPicture ? 1024 : 512;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Halving while decoding saves memory; the exact size is set by the scaling below.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The picture as JPEG in Base64 text (with line breaks); decodeBase64 reverses it.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Null for null or "" (no photo stored), else the decoded picture.
     */
    public static Bitmap decodeBase64(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Stores a request in savedjson: sent (isSend) or waiting for the next sync, which posts json
     * again as it is. created_at is the time in epoch milliseconds, as SyncDataService reads it.
     * Background rows (isBackgroundData) are left out of the submission status screens.
     */
    public static void saveJson(String title, String json, boolean isSend, boolean isBackgroundData) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("json", json);
        cv.put("isSend", isSend ? 1 : 0);
        cv.put("isBackgroundData", isBackgroundData ? 1 : 0);
        cv.put("created_at", String.valueOf(System.currentTimeMillis()));
        Idea.getDataBase().insert("savedjson", null, cv);
    }

    /**
     * File extension (CMFileModel.ext, lower case, without the dot) to its icon. An extension not
     * listed here has no icon.
     */
    public static Map<String, Integer> getIcon() {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("pdf", R.drawable.ic_file_pdf);
        icons.put("doc", R.drawable.ic_file_doc);
        icons.put("docx", R.drawable.ic_file_doc);
        icons.put("rtf", R.drawable.ic_file_doc);
        icons.put("xls", R.drawable.ic_file_xls);
        icons.put("xlsx", R.drawable.ic_file_xls);
        icons.put("csv", R.drawable.ic_file_xls);
        icons.put("ppt", R.drawable.ic_file_ppt);
        icons.put("pptx", R.drawable.ic_file_ppt);
        icons.put("jpg", R.drawable.ic_file_image);
        icons.put("jpeg", R.drawable.ic_file_image);
        icons.put("png", R.drawable.ic_file_image);
        icons.put("gif", R.drawable.ic_file_image);
        icons.put("bmp", R.drawable.ic_file_image);
        icons.put("mp4", R.drawable.ic_file_video);
        icons.put("3gp", R.drawable.ic_file_video);
        icons.put("avi", R.drawable.ic_file_video);
        icons.put("mkv", R.drawable.ic_file_video);
        icons.put("txt", R.drawable.ic_file_txt);
        icons.put("", R.drawable.ic_file);
        return icons;
    }

    /**
     * Tints the field's underline, e.g. red for a mandatory field.
     */
    public static void setInputTextLayoutColor(EditText editText, int color) {
        if (editText != null && editText.getBackground() != null) {
            editText.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
