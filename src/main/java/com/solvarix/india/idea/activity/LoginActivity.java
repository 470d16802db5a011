/*
 * Signs a user in by validating the three text fields, packing them with device details into a
 * login request and posting it on a background task. Control runs from loginClick through Isvalid
 * and doLogin to Login; a successful Login stores the server's session fields as a login row and
 * starts Calls. Calls fetches each listed call's data, acknowledges it, saves it and opens
 * PDFViewActivity. Shared state lives in Idea's statics: location, database and loginRes. The
 * inputs are disabled while a request is in flight and re-enabled through onComplete.
 */
package com.solvarix.india.idea.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solvarix.india.idea.R;
import com.solvarix.india.idea.dbservices.AppDataService;
import com.solvarix.india.idea.models.LoginModel;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.CallsToDo;
import com.solvarix.india.idea.utils.CommonTexrWacher;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;
import com.solvarix.india.idea.viewUtils.PasswordEditText;
import com.dd.processbutton.iml.ActionProcessButton;
import com.solvarix.india.idea.viewUtils.Processbutton.ProgressGenerator;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ProgressGenerator.OnCompleteListener {

    @Bind(R.id.AccountID)
    EditText AccountID;
    @Bind(R.id.LoginID)
    EditText LoginID;
    @Bind(R.id.Password)
    PasswordEditText Password;
    @Bind(R.id.btnSignIn)
    ActionProcessButton btnSignIn;
    @Bind(R.id.a_txt_input_login_pwd)
    TextInputLayout a_txt_input_login_pwd;
    @Bind(R.id.a_txt_input_login_cid)
    TextInputLayout a_txt_input_login_cid;
    @Bind(R.id.a_txt_input_login_uid)
    TextInputLayout a_txt_input_login_uid;
    ProgressGenerator progressGenerator;
    private ServerDataHandler serverDataHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361829);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        location();
    }

    @Override
    protected void initialize() {
        // Binding must come first, because every following line uses the bound fields, which are
        // null until then.
        ButterKnife.bind(this);
        progressGenerator = new ProgressGenerator(this, this);
        btnSignIn.setMode(ActionProcessButton.Mode.ENDLESS);
        serverDataHandler = new ServerDataHandler(LoginActivity.this);
        // Each watcher pairs a field with the layout that shows its error: AccountID with
        // a_txt_input_login_uid and LoginID with a_txt_input_login_cid, the same pairing Isvalid
        // uses.
        AccountID.addTextChangedListener(new CommonTexrWacher(AccountID, a_txt_input_login_uid, LoginActivity.this, "Please Enter AccountID"));
        LoginID.addTextChangedListener(new CommonTexrWacher(LoginID, a_txt_input_login_cid, LoginActivity.this, "Please Enter LoginID"));
        Password.addTextChangedListener(new CommonTexrWacher(Password, a_txt_input_login_pwd, LoginActivity.this, "Please Enter Password"));
        // Pressing done on the keyboard in the password field submits the same way as tapping the
        // sign-in button.
        Password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // 6 is the IME "done" action
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void updateUI(String type) {
        // Only a "Location" update matters here, and it calls location() just as onResume does.
        if ("Location".equals(type)) {
            location();
        }
    }

    /**
     * Reached from the button and from the keyboard's done action. All inputs and the button are
     * disabled before the request so a second submission cannot start, and they stay disabled
     * until onComplete runs. With no connection nothing is disabled and only a toast is shown.
     */
    @OnClick(R.id.btnSignIn)
    void loginClick() {
        if (Isvalid()) {
            if (Helper.checkInternetStatus(LoginActivity.this)) {
                AccountID.setEnabled(false);
                LoginID.setEnabled(false);
                Password.setEnabled(false);
                btnSignIn.setEnabled(false);
                doLogin();
            } else {
                showToast("Packet data not available !! Please check internet settings.");
            }
        }
    }

    @Override
    protected void goBack() {

    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    /**
     * Checks the fields in order and stops at the first empty one, so at most one error appears
     * per attempt. For example, with AccountID filled and LoginID empty, only
     * a_txt_input_login_cid gets an error and the password is never checked. Returns true only
     * when all three fields have text.
     */
    public boolean Isvalid() {
        if (isNullOrEmpty(get(AccountID))) {
            a_txt_input_login_uid.setErrorEnabled(true);
            a_txt_input_login_uid.setError("Please Enter AccountID");
            AccountID.getBackground().setColorFilter(ContextCompat.getColor(this, 2131034224), PorterDuff.Mode.SRC_ATOP);
            AccountID.setFocusable(true);
            return false;
        } else if (isNullOrEmpty(get(LoginID))) {
            a_txt_input_login_cid.setErrorEnabled(true);
            a_txt_input_login_cid.setError("Please Enter LoginID");
            LoginID.getBackground().setColorFilter(ContextCompat.getColor(this, 2131034224), PorterDuff.Mode.SRC_ATOP);
            LoginID.setFocusable(true);
            return false;
        } else if (isNullOrEmpty(Password.getText().toString())) {
            a_txt_input_login_pwd.setErrorEnabled(true);
            a_txt_input_login_pwd.setError("Please Enter Password");
            Password.getBackground().setColorFilter(ContextCompat.getColor(this, 2131034224), PorterDuff.Mode.SRC_ATOP);
            Password.setFocusable(true);
            return false;
        }
        return true;
    }

    /**
     * The coordinates come from the shared Idea.location, so the request carries whatever was last
     * stored there. imei and phoneNumber are empty strings when the phone-state permission is
     * missing.
     */
    public LoginModel getLoginModel() {
        LoginModel loginModel = new LoginModel();
        loginModel.cId = get(AccountID);
        loginModel.ptn = get(LoginID);
        loginModel.passwd = Password.getText().toString();
        loginModel.phoneModel = getDeviceName();
        loginModel.imei = getPhoneDetails(1);
        loginModel.phoneNumber = getPhoneDetails(2);
        loginModel.callName = "login";
        loginModel.callType = "get";
        loginModel.lat = Idea.location.lat;
        loginModel.lon = Idea.location.lon;
        loginModel.deviceUniqueId = getGoogleId();
        return loginModel;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already starts with it. Manufacturer "Google"
        // with model "Pixel 4" gives "Google Pixel 4", while model "Google Pixel" gives "Google
        // Pixel". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched, so "samsung" becomes
     * "Samsung"; null or empty input gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // 1 = device id, 2 = line number
    public String getPhoneDetails(int type) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both cases check READ_PHONE_STATE and return an empty string without it, and any other
        // type returns null.
        switch (type) {
            case 1:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                return telephonyManager.getDeviceId();
            case 2:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                return telephonyManager.getLine1Number();
            default:
                return null;
        }
    }

    private String getGoogleId() {
        return Idea.readSharedFCM("GoogleRegID", this);
    }

    /**
     * The request body is the login model serialized by Gson, encoded to UTF-8 and decoded back
     * before it is handed to Login. If building or encoding throws, no task starts, so the error
     * is logged and onComplete re-enables the inputs here.
     */
    public void doLogin() {
        try {
            new Login().execute(new String(new Gson().toJson(getLoginModel()).getBytes("UTF-8"), Charset.forName("UTF-8")));
        } catch (Exception e) {
            Log.e("LOGIN", e.getMessage(), e);
            onComplete();
        }

    }

    // Sends the user to the home screen instead of closing the activity
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Re-enables what loginClick disabled. It is called on every outcome of both tasks and on
     * doLogin's failure path.
     */
    public void onComplete() {
        AccountID.setEnabled(true);
        LoginID.setEnabled(true);
        Password.setEnabled(true);
        btnSignIn.setEnabled(true);
        AccountID.setFocusable(true);
    }

    /**
     * Runs after a successful login with the parsed response. It returns a map from call name to
     * raw response, or null when a call fails, and onPostExecute uses that null to choose between
     * going on and undoing the login.
     */
    class Calls extends AsyncTask<LoginResponceModel, String, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait while we configure your Account");
        }

        @Override
        protected HashMap<String, String> doInBackground(LoginResponceModel... params) {
            // One request model is reused for every call; only callName changes between
            // iterations.
            PreJsonModel preJSonModel = Helper.getPreJson();
            preJSonModel.callType = "get";
            HashMap<String, String> callsToDo = new HashMap<>();
            Map<String, String> tables = Helper.getTableName();
            // Names without a non-empty entry in Helper.getTableName() are skipped. An empty
            // callToDo list leaves the map empty but not null, which still counts as success.
            for (String reqCall : params[0].callToDo) {
                try {
                    if (tables.get(reqCall) != null && !tables.get(reqCall).isEmpty()) {
                        preJSonModel.callName = reqCall;
                        String responce = serverDataHandler.postData(new String(new Gson().toJson(preJSonModel).getBytes("UTF-8"), Charset.forName("UTF-8")));
                        callsToDo.put(reqCall, responce);
                        // An empty response or one carrying a failure respCode aborts the whole
                        // sequence. Nulling the map is what signals failure to onPostExecute and
                        // skips the acknowledgement and saving below.
                        if (responce.isEmpty() || responce.contains("\"respCode\":\"failure\"")) {
                            callsToDo = null;
                            break;
                        } else if (reqCall.equalsIgnoreCase("msg")) {
                            msgAck(responce);
                        }
                    }
                } catch (Exception e) {
                    // An exception in one call is only logged, and the loop moves on to the next
                    // name without marking the login as failed.
                    Log.e("LOGIN", e.getMessage(), e);
                }
            }
            // The login is acknowledged and the collected responses saved through CallsToDo only
            // when no call failed.
            if (callsToDo != null) {
                try {
                    serverDataHandler.postData(getACK("login", "").toString());
                    new CallsToDo(callsToDo).saveCallsToDo();
                } catch (Exception e) {
                    Log.e("LoginActivity", e.getMessage(), e);
                }
            }
            return callsToDo;
        }

        // Acknowledges the received message ids as a comma-separated list
        private void msgAck(String response) {
            try {
                JSONArray jsonArray = new JSONArray(new JSONObject(response).getString("messages"));
                if (jsonArray.length() > 0) {
                    String msgIds = "";
                    // Ids are joined with commas and no trailing comma: messages with ids 7 and 9
                    // give "7,9", and a single message gives "7". An empty array sends no
                    // acknowledgement.
                    for (int i = 1; i <= jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i - 1);
                        if (jsonArray.length() == i) {
                            msgIds = msgIds + jsonObject1.getString("messageId");
                        } else if (jsonArray.length() > 1) {
                            msgIds = msgIds + jsonObject1.getString("messageId") + ",";
                        }
                    }
                    serverDataHandler.postData(getACK("msg", msgIds).toString());
                }
            } catch (Exception e) {
                Log.e("LoginActivity", e.getMessage(), e);
            }
        }

        /**
         * Wraps an ack request: the shared pre-JSON fields with callName "ack" and callType
         * "send", plus a Message object naming the table and its parameter values. If building
         * fails, the partly built object or null is returned.
         */
        private JSONObject getACK(String table, String paramValue) {
            JSONObject apiCall = null;
            try {
                PreJsonModel preJSonModel = Helper.getPreJson();
                preJSonModel.callName = "ack";
                preJSonModel.callType = "send";
                apiCall = new JSONObject(new Gson().toJson(preJSonModel));
                JSONObject message = new JSONObject();
                message.put("callName", table);
                message.put("paramValues", paramValue);
                apiCall.put("Message", message);
            } catch (Exception e) {
                Log.e("LoginActivity", e.getMessage(), e);
            }
            return apiCall;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> callsToDo) {
            super.onPostExecute(callsToDo);
            // On success the login time is stored in milliseconds, alarms are started and
            // PDFViewActivity opens. Otherwise all tables are wiped, which also removes the login
            // row that Login just inserted.
            if (callsToDo != null) {
                Idea.saveShared("LoginTime", Long.toString(System.currentTimeMillis()));
                Helper.startAlarams(LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, PDFViewActivity.class));
            } else {
                btnSignIn.setProgress(-15);
                Toast.makeText(LoginActivity.this.getActivity(), "Configuration issue please login once again", Toast.LENGTH_SHORT).show();
                Idea.deleteAllTables();
            }
            // Runs on both paths, so the inputs come back and the dialog closes.
            onComplete();
            dismissDialogPopup();
        }
    }

    /**
     * Posts the login JSON given as its only parameter and handles the reply on the main thread.
     */
    class Login extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Button progress is 15 while running, 100 on success and -15 on every failure path
            // below.
            btnSignIn.setProgress(15);
        }

        @Override
        protected String doInBackground(String... params) {
            return serverDataHandler.postData(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // A null or empty reply is treated as the server being unreachable.
                if (!isNullOrEmpty(response)) {
                    LoginResponceModel responceModel = new Gson().fromJson(response, LoginResponceModel.class);
                    // respCode is compared case-insensitively; a missing respCode throws and lands
                    // in the catch below like any other parse error.
                    if (responceModel.respCode.equalsIgnoreCase("Success")) {
                        // Local tables are cleared before the new login row is written, so a
                        // single login row remains. lId is the LoginID the user typed rather than
                        // a server value.
                        Idea.deleteAllTables();
                        ContentValues cv = new ContentValues();
                        cv.put("localeId", responceModel.localeId);
                        cv.put("uName", responceModel.uName);
                        cv.put("uId", responceModel.uId);
                        cv.put("cId", responceModel.cId);
                        cv.put("teamId", responceModel.teamId);
                        cv.put("empCode", responceModel.empCode);
                        cv.put("sessionId", responceModel.sessionId);
                        cv.put("lId", LoginID.getText().toString());
                        Idea.getDataBase().insert("login", null, cv);
                        // Idea.loginRes is reloaded from the row just inserted before Calls
                        // starts.
                        Idea.loginRes = new AppDataService().getLoginDetails();
                        btnSignIn.setProgress(100);
                        new Calls().execute(responceModel);
                    } else {
                        showToast(responceModel.message);
                        btnSignIn.setProgress(-15);
                    }
                } else {
                    showToast("Server is not reachable !! Please try again later");
                    btnSignIn.setProgress(-15);
                }
            } catch (Exception e) {
                btnSignIn.setProgress(-15);
                Log.e("LOGIN", e.getMessage(), e);
            } finally {
                // Runs for every result, success included, so the inputs are re-enabled even while
                // Calls is still working.
                onComplete();
            }
        }
    }

}
