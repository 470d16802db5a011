/*
 * Handles each push message by pulling pending updates from the server rather than reading the
 * message itself. getUpdates posts "updateGet" and then "enquiryRe" through ServerDataHandler. For
 * "updateGet", each call name listed in the reply that maps to a table is fetched, and the replies
 * are handed to CallsToDo; "msg" replies are acknowledged at once. For "enquiryRe", the returned
 * detEnq rows are acknowledged by id and then written to the detEnq table by parseObject. The
 * jsonArray field is shared across these steps: msgAck and the enquiry branch overwrite it, and
 * the update branch reads its length.
 */
package com.solvarix.india.idea.fcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.CallsToDo;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;
import com.solvarix.india.idea.utils.ParseJson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
     ParseJson parseJson=new ParseJson();
     Context con;
    private ServerDataHandler serverDataHandler;
     /**
      * Holds whichever array was parsed last, either "messages" in msgAck or "detEnq" in
      * getUpdates, and it persists across runs on the same instance.
      */
     private   JSONArray jsonArray;
    /**
     * Assigned at the start of each getUpdates run; parseObject uses it, so a call to parseObject
     * before any getUpdates run fails, and the failure is only logged.
     */
    FormDataService formDataService;
    private List<EnquiryDetailsModel> lstdetails;
    private String recvalue;
    /**
     * The no-arg constructor leaves con and serverDataHandler null until getUpdates builds a
     * handler.
     */
    public MyFirebaseMessagingService() {
    }

    /**
     * With a null context, the handler is built on the service itself: its base context is
     * attached only after construction.
     */
    public MyFirebaseMessagingService(Context context) {
        con=context;
        if (con != null) {
            serverDataHandler = new ServerDataHandler(con);
        } else {
            serverDataHandler = new ServerDataHandler(this);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.w("FirebaseMessage","Push notification received");
        getUpdates();
    }
    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
    /**
     * Joins the messageId of every entry in "messages" with commas and posts one acknowledgement
     * named "msg". With ids 7 and 9, i=1 gives "7," and i=2 gives "7,9", with no trailing comma.
     * An empty array sends nothing.
     */
    private void msgAck(String  messageObj) {
        try {
            JSONObject jmsgObj = new JSONObject(messageObj);
            jsonArray = jmsgObj.getJSONArray("messages");
            if (jsonArray.length() > 0) {
                String msglist ="";
                for (int i = 1; i <= jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.getJSONObject(i - 1);
                    if (jsonArray.length() == i) {
                        msglist = msglist + jobj.getString("messageId");
                    } else if (jsonArray.length() > 1) {
                        msglist = msglist + jobj.getString("messageId") + ",";
                    }
                }
                serverDataHandler.postData(getACK("msg", msglist).toString());
            }
        } catch (Exception ex) {
            Log.e("LoginActivity", ex.getMessage(), ex);
        }
    }
    /**
     * Starts from the common fields given by Helper.getPreJson, marks the call as "ack"/"send",
     * serializes it with Gson and nests callName and paramValues under "Message".
     */
    private JSONObject getACK(String callName,String paramValues){
        JSONObject acknowldgeobj=null;
        try {
            PreJsonModel model = Helper.getPreJson();
            model.callName = "ack";
            model.callType = "send";
            acknowldgeobj = new JSONObject(new Gson().toJson(model));
            JSONObject message = new JSONObject();
            message.put("callName",callName );
            message.put("paramValues", paramValues);
            acknowldgeobj.put("Message", message);
        }catch (Exception ex) {
            Log.e("LoginActivity", ex.getMessage(), ex);
        }
        return acknowldgeobj;
    }
    /**
     * Runs "updateGet" and then "enquiryRe". A null reply from postData, or an ended session (the
     * login screen is opened), stops the run and returns null. Any other outcome, including logged
     * errors, ends with "success".
     */
    public String getUpdates() {
        String result=null;
        // The order matters: a null reply to "updateGet" returns before "enquiryRe" is ever
        // posted.
        String[] strupdate = new String[]{ "updateGet", "enquiryRe"};
        formDataService = new FormDataService();

        // A fresh handler built on con replaces any handler made by a constructor on each run.
        serverDataHandler = new ServerDataHandler(con);
        for (String item : strupdate) {
            // A new model is needed for each item because the update branch overwrites
            // model.callName while it iterates.
            PreJsonModel model = Helper.getPreJson();
            model.callName = item;
            String jsonData = "";
            try {
                model.callType = "get";
                jsonData = new Gson().toJson(model);

                result = serverDataHandler.postData(new String(jsonData.getBytes("UTF-8"), Charset.forName("UTF-8")));
                if (result == null) {
                    return null;
                }
                // An empty reply skips parsing, and the loop moves on to the next item.
                if (!result.isEmpty()) {
                    LoginResponceModel loginResp = new Gson().fromJson(result, LoginResponceModel.class);
                    if (loginResp != null && loginResp.respCode.equalsIgnoreCase("Success")) {
                        if (model.callName.equalsIgnoreCase("UpdateGet")) {
                            HashMap<String, String> hmResp = new HashMap<String, String>();
                            Map<String, String> hmCallName = Helper.getTableName();
                            // Only call names with a non-empty table mapping are fetched, reusing
                            // the same model with callType "get". A failure in one call is logged,
                            // and the loop moves to the next name.
                            for (String callName : loginResp.callToDo) {
                                try {
                                    if (hmCallName.get(callName) != null && !hmCallName.get(callName).isEmpty()) {
                                        model.callName = callName;
                                        String callResult = serverDataHandler.postData(new String(new Gson().toJson(model).getBytes("UTF-8"), Charset.forName("UTF-8")));
                                        if (!callResult.isEmpty()) {
                                            hmResp.put(callName, callResult);
                                            // Acknowledging "msg" here also replaces jsonArray
                                            // with that reply's messages array.
                                            if (callName.equalsIgnoreCase("msg")) {
                                                msgAck(callResult);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    Log.e("UpdateServices", ex.getMessage(), ex);
                                }
                            }
                            // Once the listed calls are processed, "updateGet" itself is
                            // acknowledged with empty paramValues.
                            serverDataHandler.postData(getACK(item,"").toString());
                            // The count comes from the array parsed last, for example "4" after a
                            // msg reply with four messages; if no array has been parsed yet on
                            // this instance, nothing is saved.
                            if (jsonArray != null ) {
                                Idea.saveSharedDataCount("datacount", String.valueOf(jsonArray.length()));
                            }
                            // CallsToDo gets the accumulated replies keyed by call name. The
                            // service itself is used when con is null.
                            if (con != null) {
                                CallsToDo todo = new CallsToDo(hmResp, con);
                                todo.saveCallsToDo();
                            } else {
                                CallsToDo todo = new CallsToDo(hmResp, this);
                                todo.saveCallsToDo();
                            }

                        } else if (model.callName.equalsIgnoreCase("enquiryRe")) {
                            try {
                                // The reply is tested by substring. Its detEnq ids are joined
                                // exactly as in msgAck and acknowledged as "enquiryRe" before any
                                // row is stored.
                                if (result.contains("detEnq")) {
                                    JSONObject jmsgObj = new JSONObject(result);
                                    jsonArray = jmsgObj.getJSONArray("detEnq");
                                    if (jsonArray.length() > 0) {
                                        String msglist = "";
                                        for (int i = 1; i <= jsonArray.length(); i++) {
                                            JSONObject jobj = jsonArray.getJSONObject(i - 1);
                                            if (jsonArray.length() == i) {
                                                msglist = msglist + jobj.getString("id");
                                            } else if (jsonArray.length() > 1) {
                                                msglist = msglist + jobj.getString("id") + ",";
                                            }
                                        }
                                        serverDataHandler.postData(getACK("enquiryRe", msglist).toString());
                                    }
                                } else if (result.contains("Invalid session")) {
                                    // The expiring handler is built on con when it is set, and on
                                    // the service itself otherwise; returning here skips the
                                    // storage pass below.
                                    ServerDataHandler serverDataHandler = new ServerDataHandler(con != null ? con : this);
                                    serverDataHandler.sessionExpires();
                                    return null;
                                }
                            } catch (Exception ex) {
                                Log.e("LoginActivity", ex.getMessage(), ex);
                            }
                            try {
                                // A second pass re-parses the same reply and stores each detEnq
                                // object separately, so one bad object is logged without undoing
                                // the rows already stored.
                                if (result != null && !result.equals("") && result.contains("detEnq")) {
                                    JSONArray jarr = new JSONObject(result).getJSONArray("detEnq");
                                    String tablename="";
                                    tablename ="detEnq";
                                    Log.i("ParseJson", tablename);
                                    int total = jarr.length();
                                    if (total != 0) {
                                        for (int j = 0; j < total; j++) {
                                            parseObject(jarr.getJSONObject(j), tablename);
                                        }
                                    }
                                }else if (result.contains("Invalid session")) {
                                    ServerDataHandler serverDataHandler = new ServerDataHandler(this);
                                    serverDataHandler.sessionExpires();
                                }
                            } catch (Exception e) {
                                Log.e("ParseJson", e.getMessage(), e);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("UpdateServices", ex.getMessage(), ex);
            }

        }
        return "success";
    }
    /**
     * Copies every key except "message" and "respCode" into one row as a string value. For the
     * "id" key, it first deletes any detEnq row whose id matches case-insensitively, so the insert
     * replaces it. For example, {"id":"42","name":"x","respCode":"Success"} deletes row 42 and
     * inserts id=42, name=x.
     */
    public void parseObject( JSONObject object,  String tableName) {
        try {
            ContentValues initialValues = new ContentValues();
            Iterator<String> iter = object.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if(!"message".equals(key) && !"respCode".equals(key)) {
                    lstdetails = formDataService.getEnquiryDetails(" Select * from " + "detEnq" + "");
                    if (lstdetails != null && key.equalsIgnoreCase("id"))
                    {
                        for (int i = 0; i < lstdetails.size(); i++) {
                            if (lstdetails.get(i).id.equalsIgnoreCase(object.get(key).toString())) {
                                recvalue = lstdetails.get(i).id;
                                // The delete always targets detEnq, whatever tableName is, while
                                // the insert below uses tableName.
                                Idea.getDataBase().execSQL(" DELETE  FROM " + "detEnq" + " where id = ? ", new Object[]{recvalue});
                            }
                        }
                    }
                    initialValues.put(key, object.get(key).toString());
                }
            }
            // An object containing only excluded keys adds no row.
            if (initialValues.size() > 0) {
                try {
                    Idea.getDataBase().insert(tableName, null, initialValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
            Log.i("ParseJson",tableName);
        }
        catch (Exception e)
        {
            Log.e("ParseJson", e.getMessage(), e);
        }

    }
}
