/*
 * Records the outcome of one enquiry. initialize loads its row from the local detEnq table using
 * the intent extras, shows the row's filled fields read-only, and wires the status, reason and
 * crop spinners; these reveal input sections and set the shared saveId and reasonid. getHybrid
 * supplies hybrid lists from dynamic fields when a pick needs one. Save checks the inputs for the
 * chosen status, parses the quantities and starts SaveAsync. SaveAsync posts the outcome, stores
 * follow-ups and alarms, and pulls updates through getUpdates, parseObject and the ack helpers.
 * The reply text then sends the user to login or the dashboard.
 */
package com.solvarix.india.idea.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.adapter.LeadHistoryAdapter;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.models.EnquiryReasonModel;
import com.solvarix.india.idea.models.EnquiryStatusModel;
import com.solvarix.india.idea.models.FollowUp;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.AlertReceiver;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.CallsToDo;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole screen works through shared fields. saveId, reasonid, dateform, followpDate and the
 * quantities are written by UI callbacks and read when Save and SaveAsync run. lstdetails is read
 * at index 0 by nearly every handler.
 */
public class DekalbActivity extends BaseActivity {

    @Bind(R.id.growerCall)
    ImageView growerCall;
    @Bind(R.id.txtDate)
    TextView txtDate;
    @Bind(R.id.edt_crop)
    AutoCompleteTextView edt_crop;

    @Bind(R.id.edt_competitionHybrid)
    AutoCompleteTextView edt_competitionHybrid;

    @Bind(R.id.hybrids)
    AutoCompleteTextView hybrids;
    @Bind(R.id.edttext_severity)
    AutoCompleteTextView edttext_severity;
    @Bind(R.id.spinner_status)
    Spinner spinner_status;
    @Bind(R.id.edtText_Remarks)
    AutoCompleteTextView edtText_Remarks;
    @Bind(R.id.btn_history)
    FloatingActionButton btn_history;
    @Bind(R.id.btn_Save)
    Button btn_Save;
    @Bind(R.id.btn_Date)
    Button btn_Date;
    @Bind(R.id.spinner_reason)
    Spinner spinner_reason;
    @Bind(R.id.txtstatus)
    TextView txtstatus;

    @Bind(R.id.txt_competitionHybrid)
    TextInputLayout txt_competitionHybrid;

    @Bind(R.id.txtReason)
    TextView txtReason;
    @Bind(R.id.spinner_crop)
    Spinner spinner_crop;
    @Bind(R.id.edtText_competitionQuantity)
    AutoCompleteTextView edtText_competitionQuantity;
    @Bind(R.id.edttext_QunatityTwo)
    AutoCompleteTextView edttext_QunatityTwo;
    @Bind(R.id.edttext_Qunatity)
    AutoCompleteTextView edttext_Qunatity;
    @Bind(R.id.setHybrid)
    TextInputLayout setHybrid;
    @Bind(R.id.setHybridtwo)
    TextInputLayout setHybridtwo;
    @Bind(R.id.setQuantitycolor)
    TextInputLayout setQuantitycolor;
    @Bind(R.id.select_hybrid)
    AutoCompleteTextView select_hybrid;
    @Bind(R.id.select_hybridTwo)
    AutoCompleteTextView select_hybridTwo;
    @Bind(R.id.lay_quantityOne)
    LinearLayout lay_quantityOne;
    @Bind(R.id.lay_hybridOne)
    LinearLayout lay_hybridOne;
    @Bind(R.id.lay_hybridTwo)
    LinearLayout lay_hybridTwo;
    @Bind(R.id.lay_quantityTwo)
    LinearLayout lay_quantityTwo;
    @Bind(R.id.lay_reason)
    LinearLayout lay_reason;
    @Bind(R.id.lay_remarks)
    LinearLayout lay_remarks;
    @Bind(R.id.lay_crop)
    LinearLayout lay_crop;
    @Bind(R.id.lay_FollowUP)
    LinearLayout lay_FollowUP;
    @Bind(R.id.lay_severity)
    LinearLayout lay_severity;
    @Bind(R.id.lay_status)
    LinearLayout lay_status;
    @Bind(R.id.txtView_competitionQunatity)
    TextInputLayout txtView_competitionQunatity;
    @Bind(R.id.lay_competitionHybrid)
    LinearLayout lay_competitionHybrid;

    @Bind(R.id.lay_competitionquantity)
    LinearLayout lay_competitionquantity;
    @Bind(R.id.mobile_number)
    AutoCompleteTextView mobile_number;
    @Bind(R.id.lay_mobile_number)
    LinearLayout layout_mobile_number;
    @Bind(R.id.interactionId)
    AutoCompleteTextView interactionId;
    @Bind(R.id.lay_growerName)
    LinearLayout layout_growerName;
    @Bind(R.id.lay_interactionId)
    LinearLayout layout_interactionId;
    @Bind(R.id.lay_interactionDate)
    LinearLayout layout_interactionDate;
    @Bind(R.id.lay_notes)
    LinearLayout layout_notes;
    @Bind(R.id.layout_status)
    LinearLayout layout_status;
    @Bind(R.id.lay_callType)
    LinearLayout layout_callType;
    @Bind(R.id.layout_crop)
    LinearLayout layout_crop;
    @Bind(R.id.hybrid)
    LinearLayout layout_hyrid;
    @Bind(R.id.lay_village)
    LinearLayout layout_village;
    @Bind(R.id.lay_taluk)
    LinearLayout layout_taluk;
    @Bind(R.id.lay_district)
    LinearLayout layout_district;
    @Bind(R.id.lay_state)
    LinearLayout layout_state;
    @Bind(R.id.growerName)
    AutoCompleteTextView growerName;
    @Bind(R.id.interactionDate)
    AutoCompleteTextView interactionDate;
    @Bind(R.id.notes)
    AutoCompleteTextView notes;
    @Bind(R.id.callTypeNames)
    AutoCompleteTextView callTypeNames;
    @Bind(R.id.status)
    AutoCompleteTextView status;
    @Bind(R.id.village)
    AutoCompleteTextView village;
    @Bind(R.id.taluk)
    AutoCompleteTextView taluk;
    @Bind(R.id.district)
    AutoCompleteTextView district;
    @Bind(R.id.state)
    AutoCompleteTextView state;

    /**
     * getUpdates makes these calls in this order: the generic update pull first, then the enquiry
     * pull.
     */
    String[] call_name = {"updateGet", "enquiryRe"}; // For UpdatesGet

    /**
     * Holds the id of the chosen status, taken from the matching detEnqStaus row. It stays 0 until
     * a status matches, and 0 makes Save refuse. Save's checks, the reason and crop branches and
     * the sent statusId all read it.
     */
    int saveId = 0;
    /**
     * These are the crop choices for spinner_crop. initialize fills the list with the single entry
     * Corn.
     */
    List<String> crops = new ArrayList<>();
    private List<EnquiryStatusModel> lststatus;

    private List<EnquiryDetailsModel> lstdetails;
    /**
     * This list backs the reason spinner's adapter. The status listener clears and rebuilds it,
     * and its first entry is the Select Reason prompt.
     */
    private List<String> reasonlst = new ArrayList<>();
    private List<EnquiryReasonModel> lstreason;
    private List<FollowUp> followlist;
    /**
     * Save parses these quantities from the text boxes just before SaveAsync starts, and they are
     * sent as qty and qty2. An empty box becomes 0.
     */
    private Float qty, qty2;
    /**
     * followpDate is the picked follow-up as dd-MM-yyyy HH:mm; it is stored in followupDate and
     * used for alarms. data holds the server reply that SaveAsync returns as its result.
     */
    private String followpDate, data;
    /**
     * Holds only the date part of an accepted follow-up, as dd-MM-yyyy. It is empty when no date
     * was picked or a pick was rejected, and an empty value makes Save refuse status 1.
     */
    private String dateform = "";
    private DatePickerDialog dpd;
    private TimePickerDialog tpd;
    private String selectTime;
    /**
     * item and selectedCrop take the last text picked in spinner_crop. getHybrid resets
     * selectedCrop to empty.
     */
    private String item = "";
    private String selectedCrop;
    /**
     * These are working strings for startAlarams: the day, year, month, hour and minute cut out of
     * alertDate, plus alertDate itself.
     */
    private String date;
    private String year;
    private String month;
    private String hour;
    private String min;
    private String alertDate;
    /**
     * These intent extras pick the enquiry row. typeId also decides which statuses and reasons are
     * offered.
     */
    private String growername, interId, statusId, typeId;
    FormDataService formDataService;
    /**
     * Holds the reason id chosen in the reason spinner, and stays 0 until a reason matches. Only
     * reason picks change it; a status change leaves it as it was.
     */
    private int reasonid = 0;
    /**
     * Holds the id of the local detEnq row that parseObject deleted most recently.
     */
    private String recvalue;
    /**
     * Refers to the activity itself; getUpdates hands it to CallsToDo.
     */
    Context con;
    /**
     * Holds the array parsed most recently by msgAck or by the enquiryRe pull. getUpdates saves
     * its length as the data count.
     */
    private JSONArray jsonArray;
    /**
     * Posts request JSON and returns the reply text. getUpdates replaces it with a new instance on
     * each run.
     */
    private ServerDataHandler serverDataHandler;

    /**
     * The layout must be set before initialize, because ButterKnife.bind and every findViewById in
     * initialize need the inflated views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dekalb);
        initialize();
    }

    /**
     * Loads the enquiry and attaches every listener. All later behaviour of the screen happens in
     * the callbacks set up here.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void initialize() {
        ButterKnife.bind(this);
        // The bound toolbar becomes the action bar, and its up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("DR." + "DEKALB");
        actionBar.show();
        // con, the database service and the server handler must exist before the queries and
        // listeners below use them.
        con = this;
        formDataService = new FormDataService();
        serverDataHandler = new ServerDataHandler(this);
        // The caller passes growerName or interactionId to identify the enquiry, and statusId and
        // typeId narrow it down. typeId must be present, because it is compared below without a
        // null check.
        growername = getIntent().getStringExtra("growerName");
        interId = getIntent().getStringExtra("interactionId");
        statusId = getIntent().getStringExtra("statusId");
        typeId = getIntent().getStringExtra("typeId");

        // Every outcome section starts hidden; the status, reason and crop listeners reveal them.
        lay_remarks.setVisibility(View.GONE);
        lay_crop.setVisibility(View.GONE);
        lay_FollowUP.setVisibility(View.GONE);
        lay_reason.setVisibility(View.GONE);
        lay_hybridOne.setVisibility(View.GONE);
        lay_quantityOne.setVisibility(View.GONE);
        lay_hybridTwo.setVisibility(View.GONE);
        lay_quantityTwo.setVisibility(View.GONE);
        lay_severity.setVisibility(View.GONE);
        lay_competitionHybrid.setVisibility(View.GONE);
        lay_competitionquantity.setVisibility(View.GONE);
        // Each value is embedded as a SQL string literal with single quotes doubled, so ab'c
        // becomes 'ab''c'. String.valueOf turns a missing statusId or typeId into the text null.
        // historyId = 0 excludes history rows, which carry their parent enquiry's id in historyId
        // (see the history button).
        if (growername != null && !growername.equalsIgnoreCase("")) {
            lstdetails = formDataService.getEnquiryDetails("Select * from detEnq where  statusId = '" + String.valueOf(statusId).replace("'", "''") + "' AND typeId = '" + String.valueOf(typeId).replace("'", "''") + "'" + " AND growerName = '" + growername.replace("'", "''") + "' AND historyId = 0");
        }
        // When both growerName and interactionId are given, this second query runs last and its
        // result replaces the first.
        if (interId != null && !interId.equalsIgnoreCase("")) {
            lstdetails = formDataService.getEnquiryDetails("Select * from detEnq where  statusId = '" + String.valueOf(statusId).replace("'", "''") + "' AND typeId = '" + String.valueOf(typeId).replace("'", "''") + "'" + " AND interactionId = '" + interId.replace("'", "''") + "' AND historyId = 0");
        }

        // typeId 1 offers statuses 1, 2, 3 and 6; every other typeId offers 1, 4, 5 and 6.
        if (typeId.equalsIgnoreCase("1")) {
            lststatus = formDataService.getEnquiryStatus("Select * from detEnqStaus  where id IN(1,2,3,6)");
        } else {
            lststatus = formDataService.getEnquiryStatus("Select * from detEnqStaus  where id IN(1,4,5,6)");
        }


        // Only row 0 is shown. Each field is filled and locked when its value is non-empty and not
        // the text null in any case, which is how parseObject stores JSON null; otherwise its
        // layout is hidden. The model's fields must not be null here.
        if ((lstdetails != null) && (lstdetails.size() != 0)) {
            if (!lstdetails.get(0).interactionId.equalsIgnoreCase("null") && !lstdetails.get(0).interactionId.isEmpty()) {
                layout_interactionId.setVisibility(View.VISIBLE);
                interactionId.setText(lstdetails.get(0).interactionId);
                interactionId.setEnabled(false);
            } else layout_interactionId.setVisibility(View.GONE);
            if (!lstdetails.get(0).growerName.equalsIgnoreCase("null") && !lstdetails.get(0).growerName.isEmpty()) {
                layout_growerName.setVisibility(View.VISIBLE);
                growerName.setText(lstdetails.get(0).growerName);
                growerName.setEnabled(false);
            } else layout_growerName.setVisibility(View.GONE);
            if (!lstdetails.get(0).mobile_number.equalsIgnoreCase("null") && !lstdetails.get(0).mobile_number.isEmpty()) {
                layout_mobile_number.setVisibility(View.VISIBLE);
                mobile_number.setText(lstdetails.get(0).mobile_number);
                mobile_number.setEnabled(false);
            } else layout_mobile_number.setVisibility(View.GONE);
            if (!lstdetails.get(0).notes.equalsIgnoreCase("null") && !lstdetails.get(0).notes.isEmpty()) {
                layout_notes.setVisibility(View.VISIBLE);
                // Text shorter than 40 characters gets a fixed height of 70 pixels, and longer
                // text keeps the layout's height. The same rule is used for call types, crops and
                // hybrids below.
                if (lstdetails.get(0).notes.length() < 1 + 1 * 39)
                    notes.setHeight(30 + 40);
                notes.setText(lstdetails.get(0).notes);
                notes.setEnabled(false);
            } else layout_notes.setVisibility(View.GONE);
            if (!lstdetails.get(0).callTypeNames.equalsIgnoreCase("null") && !lstdetails.get(0).callTypeNames.isEmpty()) {
                layout_callType.setVisibility(View.VISIBLE);
                if (lstdetails.get(0).callTypeNames.length() < 1 + 1 * 39)
                    callTypeNames.setHeight(30 + 40);
                callTypeNames.setText(lstdetails.get(0).callTypeNames);
                callTypeNames.setEnabled(false);
            } else layout_callType.setVisibility(View.GONE);
            if (!lstdetails.get(0).crops.equalsIgnoreCase("null") && !lstdetails.get(0).crops.isEmpty()) {
                layout_crop.setVisibility(View.VISIBLE);
                if (lstdetails.get(0).crops.length() < 1 + 1 * 39)
                    edt_crop.setHeight(30 + 40);
                edt_crop.setText(lstdetails.get(0).crops);
                edt_crop.setEnabled(false);
            } else layout_crop.setVisibility(View.GONE);
            if (!lstdetails.get(0).hybrids.equalsIgnoreCase("null") && !lstdetails.get(0).hybrids.isEmpty()) {
                layout_hyrid.setVisibility(View.VISIBLE);
                if (lstdetails.get(0).hybrids.length() < 1 + 1 * 39)
                    hybrids.setHeight(30 + 40);
                hybrids.setText(lstdetails.get(0).hybrids);
                hybrids.setEnabled(false);
            } else layout_hyrid.setVisibility(View.GONE);
            if (!lstdetails.get(0).status.equalsIgnoreCase("null") && !lstdetails.get(0).status.isEmpty()) {
                layout_status.setVisibility(View.VISIBLE);
                status.setText(lstdetails.get(0).status);
                status.setEnabled(false);
            } else layout_status.setVisibility(View.GONE);
            if (!lstdetails.get(0).village.equalsIgnoreCase("null") && !lstdetails.get(0).village.isEmpty()) {
                layout_village.setVisibility(View.VISIBLE);
                village.setText(lstdetails.get(0).village);
                village.setEnabled(false);
            } else layout_village.setVisibility(View.GONE);
            if (!lstdetails.get(0).taluk.equalsIgnoreCase("null") && !lstdetails.get(0).taluk.isEmpty()) {
                layout_taluk.setVisibility(View.VISIBLE);
                taluk.setText(lstdetails.get(0).taluk);
                taluk.setEnabled(false);
            } else layout_taluk.setVisibility(View.GONE);
            if (!lstdetails.get(0).district.equalsIgnoreCase("null") && !lstdetails.get(0).district.isEmpty()) {
                layout_district.setVisibility(View.VISIBLE);
                district.setText(lstdetails.get(0).district);
                district.setEnabled(false);
            } else layout_district.setVisibility(View.GONE);
            if (!lstdetails.get(0).state.equalsIgnoreCase("null") && !lstdetails.get(0).state.isEmpty()) {
                layout_state.setVisibility(View.VISIBLE);
                state.setText(lstdetails.get(0).state);
                state.setEnabled(false);
            } else layout_state.setVisibility(View.GONE);
        }

        // Position 0 is the Select Status prompt and the status names follow in query order, so
        // spinner position p shows lststatus entry p - 1.
        List<String> lables = new ArrayList<String>();
        lables.add("Select Status");
        for (int i = 0; i < lststatus.size(); i++) {
            lables.add(lststatus.get(i).status);
        }
        // crops is cleared first, so running initialize again does not add Corn twice.
        crops.clear();
        crops.add("Corn");
        spinner_status = findViewById(R.id.spinner_status);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);

        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_status.setAdapter(dataAdapter);
        spinner_status.setGravity(4);


        // Each pick first hides every optional section and clears remarks. It then reveals what
        // the chosen status needs and sets saveId from the lststatus row whose name matches. The
        // prompt falls to default and leaves saveId unchanged, so picking the prompt after a
        // status keeps that status.
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint({"ResourceAsColor", "SetTextI18n"})
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                lay_remarks.setVisibility(View.GONE);
                lay_crop.setVisibility(View.GONE);
                lay_FollowUP.setVisibility(View.GONE);
                lay_reason.setVisibility(View.GONE);
                lay_hybridOne.setVisibility(View.GONE);

                lay_quantityOne.setVisibility(View.GONE);
                lay_hybridTwo.setVisibility(View.GONE);
                lay_quantityTwo.setVisibility(View.GONE);
                lay_severity.setVisibility(View.GONE);
                edtText_Remarks.setText("");
                // Statuses are matched by display text, and a String switch is case-sensitive, so
                // these case labels must equal the names stored in detEnqStaus exactly.
                String selectStatus = spinner_status.getSelectedItem().toString();
                switch (selectStatus) {
                    // saveId first takes the spinner position; the loop then replaces it with the
                    // matching row's id whenever a name matches.
                    case "Followup":
                        saveId = position;
                        lay_FollowUP.setVisibility(View.VISIBLE);
                        lay_crop.setVisibility(View.GONE);
                        lay_reason.setVisibility(View.GONE);
                        lay_remarks.setVisibility(View.GONE);
                        lay_hybridOne.setVisibility(View.GONE);
                        lay_quantityOne.setVisibility(View.GONE);
                        lay_hybridTwo.setVisibility(View.GONE);
                        lay_quantityTwo.setVisibility(View.GONE);
                        lay_severity.setVisibility(View.GONE);
                        edtText_Remarks.setText("");
                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                            }
                        }
                        break;
                    case "Open":
                        lay_hybridOne.setVisibility(View.GONE);
                        lay_quantityOne.setVisibility(View.GONE);
                        lay_hybridTwo.setVisibility(View.GONE);
                        lay_quantityTwo.setVisibility(View.GONE);
                        lay_FollowUP.setVisibility(View.GONE);
                        lay_crop.setVisibility(View.GONE);
                        lay_reason.setVisibility(View.GONE);
                        lay_remarks.setVisibility(View.GONE);
                        lay_severity.setVisibility(View.GONE);
                        edtText_Remarks.setText("");
                        // Open, Closed and Invalid show the enquiry's stored severity read-only
                        // when it has one. This reads lstdetails row 0, so an enquiry must be
                        // loaded.
                        if (lstdetails.get(0).severity != null && !lstdetails.get(0).severity.equals("")) {
                            lay_severity.setVisibility(View.VISIBLE);
                            edttext_severity.setEnabled(false);
                            edttext_severity.setText(lstdetails.get(0).severity);
                        } else lay_severity.setVisibility(View.GONE);
                        // Open shows the reason and remarks sections and resets the reason spinner
                        // to its prompt.
                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                                spinner_reason.setSelection(0);
                                lay_reason.setVisibility(View.VISIBLE);
                                lay_remarks.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                    // Solvarix Purchased shows both hybrid and quantity pairs with plain hints,
                    // then picks a hybrid list. With reasonid 8 it loads dynamic field 1779. With
                    // no matched status id it loads nothing. Otherwise it loads field 1777.
                    case "Solvarix Purchased":
                        lay_FollowUP.setVisibility(View.GONE);
                        lay_reason.setVisibility(View.GONE);
                        lay_severity.setVisibility(View.GONE);
                        lay_crop.setVisibility(View.GONE);
                        lay_competitionquantity.setVisibility(View.GONE);
                        lay_competitionHybrid.setVisibility(View.GONE);
                        edtText_Remarks.setText("");
                        setHybrid.setHint("Hybrid 1");
                        setHybridtwo.setHint("Hybrid 2");
                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                                spinner_crop.setSelection(0);
                                lay_crop.setVisibility(View.GONE);
                            }
                        }
                        lay_hybridOne.setVisibility(View.VISIBLE);
                        lay_quantityOne.setVisibility(View.VISIBLE);
                        lay_hybridTwo.setVisibility(View.VISIBLE);
                        lay_quantityTwo.setVisibility(View.VISIBLE);
                        lay_remarks.setVisibility(View.VISIBLE);
                        if (saveId == 0 || reasonid == 8) {
                            if (reasonid == 8) {
                                df = formDataService.getDynaDetails("WHERE id = 1779", false);
                                if (df != null && !df.fieldValues.isEmpty()) {
                                    getHybrid(df.fieldValues);
                                }
                            }
                            break;
                        }
                        df = formDataService.getDynaDetails("WHERE id = 1777", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                        break;
                    case "Closed":
                        // Closed works like Open: it shows the severity if there is one, then the
                        // reason and remarks.
                        lay_remarks.setVisibility(View.GONE);
                        lay_reason.setVisibility(View.GONE);
                        lay_FollowUP.setVisibility(View.GONE);
                        lay_crop.setVisibility(View.GONE);
                        lay_hybridOne.setVisibility(View.GONE);
                        lay_quantityOne.setVisibility(View.GONE);
                        lay_hybridTwo.setVisibility(View.GONE);
                        lay_quantityTwo.setVisibility(View.GONE);
                        lay_severity.setVisibility(View.GONE);
                        edtText_Remarks.setText("");
                        if (lstdetails.get(0).severity != null && !lstdetails.get(0).severity.equals("")) {
                            lay_severity.setVisibility(View.VISIBLE);
                            edttext_severity.setEnabled(false);
                            edttext_severity.setText(lstdetails.get(0).severity);
                        } else lay_severity.setVisibility(View.GONE);
                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                                spinner_reason.setSelection(0);
                                lay_reason.setVisibility(View.VISIBLE);
                                lay_remarks.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Solvarix Not Purchased asks only for a reason. Remarks appear once a reason
                    // is picked, because the reason listener shows them on every pick.
                    case "Solvarix Not Purchased":
                        spinner_reason.setSelection(0);
                        lay_reason.setVisibility(View.VISIBLE);
                        lay_FollowUP.setVisibility(View.GONE);
                        lay_remarks.setVisibility(View.GONE);
                        lay_hybridOne.setVisibility(View.GONE);
                        lay_quantityOne.setVisibility(View.GONE);
                        lay_hybridTwo.setVisibility(View.GONE);
                        lay_quantityTwo.setVisibility(View.GONE);
                        lay_crop.setVisibility(View.GONE);
                        lay_severity.setVisibility(View.GONE);
                        edtText_Remarks.setText("");
                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                            }
                        }
                        break;
                    // Invalid shows remarks straight away and asks for no reason.
                    case "Invalid":
                        lay_severity.setVisibility(View.GONE);
                        lay_remarks.setVisibility(View.VISIBLE);
                        lay_crop.setVisibility(View.GONE);
                        lay_FollowUP.setVisibility(View.GONE);
                        lay_reason.setVisibility(View.GONE);
                        lay_hybridOne.setVisibility(View.GONE);
                        lay_quantityOne.setVisibility(View.GONE);
                        lay_hybridTwo.setVisibility(View.GONE);
                        lay_quantityTwo.setVisibility(View.GONE);
                        edtText_Remarks.setText("");

                        if (lstdetails.get(0).severity != null && !lstdetails.get(0).severity.equals("")) {
                            lay_severity.setVisibility(View.VISIBLE);
                            edttext_severity.setEnabled(false);
                            edttext_severity.setText(lstdetails.get(0).severity);
                        } else lay_severity.setVisibility(View.GONE);

                        for (int i = 0; i < lststatus.size(); i++) {
                            if (lststatus.get(i).status.equalsIgnoreCase(selectStatus)) {
                                saveId = Integer.parseInt(lststatus.get(i).id);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The reason choices follow typeId and the new saveId. typeId 2 gives reasons 5
                // and 6, or 7 and 8 when saveId is 5. Any other typeId gives 1 to 4 and 9 to 14.
                if (typeId.equalsIgnoreCase("2") && saveId != 5)
                    lstreason = formDataService.getEnquiryReason("Select * from detEnqReason where id IN(5,6)");
                else if (typeId.equalsIgnoreCase("2") && saveId == 5)
                    lstreason = formDataService.getEnquiryReason("Select * from detEnqReason where id IN(7,8)");
                else
                    lstreason = formDataService.getEnquiryReason("Select * from detEnqReason where id IN(1,2,3,4,9,10,11,12,13,14)");
                // reasonlst is refilled only when the query returns more than one reason. Then
                // lstreason entry i appears at spinner position i + 1, after the prompt.
                if (lstreason != null && lstreason.size() > 1) {
                    reasonlst.clear();
                    reasonlst.add("Select Reason");
                    for (int i = 0; i < lstreason.size(); i++) {
                        reasonlst.add(lstreason.get(i).reason);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // The prompt is added here for the first adapter; the status listener later clears and
        // rebuilds this same list.
        reasonlst.add("Select Reason");
        spinner_reason = findViewById(R.id.spinner_reason);
        // Creating adapter for spinner
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reasonlst);
        // Drop down layout style
        reasonAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_reason.setAdapter(reasonAdapter);
        // Every reason pick clears remarks, both quantities and both hybrids and hides the hybrid
        // and quantity rows. Then the matching branch reveals what that reason needs. At most one
        // text branch matches. The saveId 3 block at the end can run after it and decides the
        // final visibility.
        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint({"SetTextI18n", "ResourceAsColor", "ResourceType"})
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Branches are chosen by the selected text, not by spinner position.
                String selectedReason = spinner_reason.getSelectedItem().toString();
                edtText_Remarks.setText("");
                edttext_Qunatity.setText("");
                edttext_QunatityTwo.setText("");
                select_hybrid.setText("");
                select_hybrid.setHintTextColor(R.color.primary_text);
                select_hybridTwo.setText("");
                lay_quantityOne.setVisibility(View.GONE);
                lay_hybridOne.setVisibility(View.GONE);
                lay_hybridTwo.setVisibility(View.GONE);
                lay_quantityTwo.setVisibility(View.GONE);
                lay_remarks.setVisibility(View.VISIBLE);
                // reasonid comes from the lstreason row whose text matches without regard to case.
                // If no row matches, reasonid keeps its previous value.
                if (selectedReason.equalsIgnoreCase("Purchased Competition")) {
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    // Purchased Competition reveals both hybrid and quantity rows but loads no
                    // hybrid list here; the boxes keep whatever list an earlier status or crop
                    // pick set.
                    spinner_crop.setSelection(0);
                    edtText_Remarks.setText("");
                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.VISIBLE);
                    lay_hybridOne.setVisibility(View.VISIBLE);
                    lay_hybridTwo.setVisibility(View.VISIBLE);
                    lay_quantityTwo.setVisibility(View.VISIBLE);
                    lay_remarks.setVisibility(View.VISIBLE);
                }
                if (selectedReason.equalsIgnoreCase("Need Demo")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    lay_remarks.setVisibility(View.VISIBLE);
                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);

                }
                if (selectedReason.equalsIgnoreCase("Refer Testimonial")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    lay_remarks.setVisibility(View.VISIBLE);

                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);

                }
                if (selectedReason.equalsIgnoreCase("Not Seen Performance")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    lay_remarks.setVisibility(View.VISIBLE);
                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);

                }
                // These two reasons set the fixed ids 5 and 6 instead of looking them up in
                // lstreason.
                if (selectedReason.equalsIgnoreCase("Solution Offered - Not satisfied")) {
                    edtText_Remarks.setText("");
                    reasonid = 5;
                    lay_remarks.setVisibility(View.VISIBLE);
                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);

                }
                if (selectedReason.equalsIgnoreCase("Potential Legal Case")) {
                    edtText_Remarks.setText("");
                    reasonid = 6;
                    lay_remarks.setVisibility(View.VISIBLE);
                    lay_crop.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);

                }
                // Closed with replacement leaves the hybrid rows hidden, as the top of the
                // listener set them, and keeps remarks visible.
                if (selectedReason.equalsIgnoreCase("Closed with replacement")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    spinner_crop.setSelection(0);
                    lay_crop.setVisibility(View.GONE);

                }
                if (selectedReason.equalsIgnoreCase("Closed Without Seed Replacement")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);
                    lay_crop.setVisibility(View.GONE);
                    lay_remarks.setVisibility(View.VISIBLE);
                }
                // For status 3, any real reason switches to the competition layout: the second
                // hybrid row with the hint Competition Hybrid 2, the competition hybrid and
                // quantity rows, and the list from dynamic field 1779. The prompt check ignores
                // case, so it matches the Select Reason entry.
                if (saveId == 3 && !selectedReason.equalsIgnoreCase("Select reason")) {
                    edtText_Remarks.setText("");
                    for (int i = 0; i < lstreason.size(); i++) {
                        if (lstreason.get(i).reason.equalsIgnoreCase(selectedReason)) {
                            reasonid = Integer.parseInt(lstreason.get(i).id);
                        }
                    }
                    setHybridtwo.setHint("Competition Hybrid 2");
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.VISIBLE);
                    lay_quantityTwo.setVisibility(View.VISIBLE);
                    lay_crop.setVisibility(View.GONE);
                    lay_remarks.setVisibility(View.VISIBLE);
                    lay_competitionHybrid.setVisibility(View.VISIBLE);
                    lay_competitionquantity.setVisibility(View.VISIBLE);
                    if (saveId == 3) {
                        df = formDataService.getDynaDetails("WHERE id = 1779", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_crop = findViewById(R.id.spinner_crop);
        // Creating adapter for spinner
        ArrayAdapter<String> cropAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, crops);
        // Drop down layout style
        cropAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_crop.setAdapter(cropAdapter);
        spinner_crop.setSelection(0, false);
        spinner_crop.setGravity(4);
        cropAdapter.notifyDataSetChanged();
        // A crop pick clears remarks, the first quantity and both hybrid boxes. Corn or Cotton
        // reveals both hybrid rows and loads a list chosen by status and reason. Corn uses field
        // 1777 when saveId is set and reasonid is not 8, 4 or 9, and 1779 otherwise. Cotton uses
        // 1780 for reasonid 8, 1778 when saveId is set, and nothing when saveId is 0. Select Crop
        // hides the rows.
        spinner_crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                edtText_Remarks.setText("");
                edttext_Qunatity.setText("");
                select_hybrid.setText("");
                // item and selectedCrop both take the picked text; getHybrid later resets
                // selectedCrop.
                item = spinner_crop.getSelectedItem().toString();
                selectedCrop = item;
                edt_competitionHybrid.setText("");
                if (selectedCrop.equalsIgnoreCase("Select Crop")) {
                    lay_hybridOne.setVisibility(View.GONE);
                    lay_quantityOne.setVisibility(View.GONE);
                    lay_hybridTwo.setVisibility(View.GONE);
                    lay_quantityTwo.setVisibility(View.GONE);
                    lay_remarks.setVisibility(View.GONE);

                } else if (selectedCrop.equalsIgnoreCase("Corn")) {
                    lay_hybridOne.setVisibility(View.VISIBLE);
                    lay_quantityOne.setVisibility(View.VISIBLE);
                    lay_hybridTwo.setVisibility(View.VISIBLE);
                    lay_quantityTwo.setVisibility(View.VISIBLE);
                    lay_remarks.setVisibility(View.VISIBLE);
                    if (saveId != 0 && reasonid != 8 && reasonid != 4 && reasonid != 9) {
                        df = formDataService.getDynaDetails("WHERE id = 1777", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                    } else {
                        df = formDataService.getDynaDetails("WHERE id = 1779", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                    }

                } else if (selectedCrop.equalsIgnoreCase("Cotton")) {
                    lay_hybridOne.setVisibility(View.VISIBLE);
                    lay_quantityOne.setVisibility(View.VISIBLE);
                    lay_hybridTwo.setVisibility(View.VISIBLE);
                    lay_quantityTwo.setVisibility(View.VISIBLE);
                    lay_remarks.setVisibility(View.VISIBLE);
                    if (reasonid == 8) {
                        df = formDataService.getDynaDetails("WHERE id = 1780", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                    } else if (saveId != 0 && reasonid != 8) {
                        df = formDataService.getDynaDetails("WHERE id = 1778", false);
                        if (df != null && !df.fieldValues.isEmpty()) {
                            getHybrid(df.fieldValues);
                        }
                    }

                }
                spinner_crop.setSelection(AdapterView.INVALID_POSITION);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Shows up to five detEnq rows in a dialog through LeadHistoryAdapter: rows with typeId 0,
        // the same growerId, and historyId equal to this enquiry's id. With none it shows a toast
        // instead. It reads lstdetails row 0, so an enquiry must be loaded.
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query1 = "Select * from detEnq where typeId = 0 AND " + " growerId = '" + lstdetails.get(0).growerId + "' AND historyId = '" + lstdetails.get(0).id + "' LIMIT 5";
                List<EnquiryDetailsModel> historyDetailsModel = new FormDataService().getEnquiryDetails(query1);

                if (historyDetailsModel != null && historyDetailsModel.size() > 0) {
                    AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(DekalbActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(DekalbActivity.this);
                    View dialogView = inflater.inflate(R.layout.fragment_lead_history, null);
                    ListView lstHistoryDetails = dialogView.findViewById(R.id.lstHistoryDetails);

                    ListView lstHistory = ButterKnife.findById(dialogView, R.id.lstHistoryDetails);
                    LeadHistoryAdapter dhAdapter = new LeadHistoryAdapter(historyDetailsModel, getActivity());
                    lstHistory.setAdapter(dhAdapter);
                    AlertDialogBuilder.setView(dialogView);
                    AlertDialog alertDialog = AlertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(getActivity(), "No History found ", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Checks run in order, and the first failing one shows its toast and stops Save. Status 1
        // needs an accepted date, status 2 needs hybrid 1 and then quantity 1, statuses 4 and 3
        // need a reason, and no status at all is refused. Status 8 is refused only when hybrid 1
        // and quantity 1 are both empty. For example, status 2 with a hybrid but no quantity stops
        // at the second status 2 check.
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveId == 1 && dateform.equals("")) {
                    Toast.makeText(DekalbActivity.this, "Please select FollowUp date ",
                            Toast.LENGTH_SHORT).show();
                } else if (saveId == 2 && select_hybrid.getText().toString().equals("")) {
                    Toast.makeText(DekalbActivity.this, "Please fill all detials for status Solvarix Purchased",
                            Toast.LENGTH_SHORT).show();
                } else if (saveId == 2 && edttext_Qunatity.getText().toString().equals("")) {
                    Toast.makeText(DekalbActivity.this, "Please fill all detials for status Solvarix Purchased",
                            Toast.LENGTH_SHORT).show();
                } else if (saveId == 4 && reasonid == 0) {
                    Toast.makeText(DekalbActivity.this, "Please fill all detials for status Open ",
                            Toast.LENGTH_SHORT).show();

                } else if (saveId == 4 && reasonid == 0) {
                    Toast.makeText(DekalbActivity.this, "Please fill all detials for status Open ",
                            Toast.LENGTH_SHORT).show();

                } else if (saveId == 3 && reasonid == 0) {
                    Toast.makeText(DekalbActivity.this, "Please select Reason  ",
                            Toast.LENGTH_SHORT).show();

                } else if (saveId == 0) {
                    Toast.makeText(DekalbActivity.this, "Please select status  ",
                            Toast.LENGTH_SHORT).show();
                } else if (saveId == 8 && edttext_Qunatity.getText().toString().isEmpty() && select_hybrid.getText().toString().isEmpty()) {
                    Toast.makeText(DekalbActivity.this, "Please fill details for Closed status ",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // For status 3, qty comes from the competition quantity box; otherwise it
                        // comes from the first quantity box. qty2 always comes from the second
                        // box.
                        if (saveId != 3) {
                            // An empty quantity is sent as 0. Text that parseFloat rejects, such
                            // as a lone ".", stops the save with a toast.
                            if ((edttext_Qunatity.getText().toString() != null) && !(edttext_Qunatity.getText().toString().equalsIgnoreCase("")))
                                qty = Float.parseFloat(edttext_Qunatity.getText().toString());
                            else qty = 0f;
                        } else {
                            if ((edtText_competitionQuantity.getText().toString() != null) && !(edtText_competitionQuantity.getText().toString().equalsIgnoreCase("")))
                                qty = Float.parseFloat(edtText_competitionQuantity.getText().toString());
                            else qty = 0f;
                        }
                        if ((edttext_QunatityTwo.getText().toString() != null) && !(edttext_QunatityTwo.getText().toString().equalsIgnoreCase("")))
                            qty2 = Float.parseFloat(edttext_QunatityTwo.getText().toString());
                        else qty2 = 0f;
                    } catch (NumberFormatException e) {
                        Toast.makeText(DekalbActivity.this, "Please enter a valid quantity",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The task reads qty, qty2 and the form fields itself. Once it starts, the
                    // Save button is removed from its parent, so this screen instance can send the
                    // form only once.
                    new SaveAsync().execute();
                    ((ViewGroup) view.getParent()).removeView(view);
                }

            }
        });
        // The date picker's callback opens the time picker, which checks the date and time
        // together and writes the result onto this button.
        btn_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog(v);
            }
        });
        // Dials the mobile number stored on row 0 of lstdetails.
        growerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                growerCall(lstdetails.get(0).mobile_number);
            }
        });
    }

    /**
     * Opens a date picker set to today and formats the pick as dd-MM-yyyy with zero padding. The
     * picker's month counts from 0, hence the + 1. Day 5 of the third month arrives as dayOfMonth
     * 5 and monthOfYear 2, and becomes 05-03- followed by the year.
     */
    private void dateDialog(final View v) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        dpd = new DatePickerDialog(DekalbActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mDay;
                String mMonth;
                monthOfYear = monthOfYear + 1;
                if (dayOfMonth > 9) mDay = dayOfMonth + "";
                else mDay = "0" + (dayOfMonth);

                if (monthOfYear > 9) mMonth = monthOfYear + "";
                else mMonth = "0" + (monthOfYear);

                final String value = (mDay + "-" + mMonth + "-" + year);
                timeDialog(v, value);
            }
        }, mYear, mMonth, mDay);
        dpd.setTitle("Select Date");
        dpd.show();
    }

    /**
     * Opens a 24-hour time picker set to the current time. On a pick it joins the time to the date
     * text from dateDialog and checks that the result lies in the future. v is the date button,
     * which ends up showing either the accepted date and time or the prompt text.
     */
    private void timeDialog(final View v, final String value) {
        try {
            final Calendar c = Calendar.getInstance();
            // Current Hour
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Current Minute
            int minute = c.get(Calendar.MINUTE);
            // Launch Time Picker Dialog
            tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Hour and minute are padded to two digits, so 9:05 becomes 09:05 and parses
                    // under HH:mm.
                    String mHour, mMinute;
                    if (hourOfDay > 9) mHour = hourOfDay + "";
                    else mHour = "0" + hourOfDay;

                    if (minute > 9) mMinute = minute + "";
                    else mMinute = "0" + minute;

                    // These are assigned before the checks below run; a rejected pick clears
                    // dateform again, so Save asks for a date.
                    dateform = value;
                    followpDate = value + " " + mHour + ":" + mMinute;
                    selectTime = mHour + ":" + mMinute;

                    // presentdate is today at midnight, made by formatting the date and parsing it
                    // back. followdate uses a date-only pattern, and parse(String) stops where the
                    // pattern ends, so the time is ignored and followdate is the picked day at
                    // midnight. The times are compared separately as HH:mm on the same base day.
                    try {
                        Date date = new Date();
                        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        String dateString = formatter.format(date);
                        Date presentdate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(dateString);
                        Date followdate = new SimpleDateFormat("dd-MM-yyyy").parse(followpDate);

                        Calendar now = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        String currentTime = sdf.format(now.getTime());
                        // Selected time
                        Date dateSelect = new SimpleDateFormat("HH:mm").parse(selectTime);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dateSelect);

                        // Current time
                        Date nowdate = new SimpleDateFormat("HH:mm").parse(currentTime);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(nowdate);

                        // A day before today is rejected outright. Today is accepted only when the
                        // picked time is later than the current minute. A later day is accepted at
                        // any time. For example, at 14:30 today, picking 14:30 is rejected and
                        // 14:31 is accepted.
                        if (!followdate.after(presentdate) && !presentdate.equals(followdate)) {
                            dateform = "";
                            ((Button) v).setText("SELECT DATE AND TIME");
                            Toast.makeText(DekalbActivity.this, "Please select date and time after current date and time", Toast.LENGTH_SHORT).show();
                            if (!(cal.getTime().after(calendar.getTime()))) {
                                ((Button) v).setText("SELECT DATE AND TIME");
                                Toast.makeText(DekalbActivity.this, "Please select date and time after current date and time", Toast.LENGTH_SHORT).show();
                            }
                        } else if (followdate.equals(presentdate)) {
                            if (!(cal.getTime().after(calendar.getTime()))) {
                                dateform = "";
                                ((Button) v).setText("SELECT DATE AND TIME");
                                Toast.makeText(DekalbActivity.this, "Please select date and time after current date and time", Toast.LENGTH_SHORT).show();
                            } else {
                                ((Button) v).setText(followpDate);
                            }
                        } else {
                            ((Button) v).setText(followpDate);
                        }
                    } catch (Exception exception) {
                        exception.getMessage();
                    }
                }
            }, hour, minute, true);
            tpd.setTitle("Select Time");
            // Show Time Picker Dialog
            tpd.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Sends the outcome in the background behind a progress popup, then mirrors it locally and
     * pulls updates. The reply text, also kept in data, becomes the result passed to
     * onPostExecute.
     */
    public class SaveAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait....Saving");
        }

        @Override
        protected String doInBackground(String... params) {
            // The request is an envelope with callName enquiryMdoData and callType send, the
            // session fields, and the current time in milliseconds as ts. The outcome is nested
            // under data.
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonData = new JSONObject();
            // Helper.getPreJson supplies cId, sessionId, uId and teamId for the envelope.
            PreJsonModel preModel = Helper.getPreJson();
            try {
                try {
                    jsonRequest.put("callName", "enquiryMdoData");
                    jsonRequest.put("callType", "send");
                    jsonRequest.put("cId", preModel.cId);
                    jsonRequest.put("sessionId", preModel.sessionId);
                    jsonRequest.put("uId", preModel.uId);
                    jsonRequest.put("ts", "" + System.currentTimeMillis());
                    jsonRequest.put("teamId", preModel.teamId);
                    jsonRequest.put("pId", 1.0);
                    jsonRequest.put("cVer", "4.3.2");

                    // The outcome carries the enquiry id, the status and reason ids, the follow-up
                    // date (empty unless one was accepted), both hybrids and quantities, the
                    // remarks, the crop fixed to Corn, and the interaction id.
                    jsonData.put("id", lstdetails.get(0).id);
                    jsonData.put("statusId", saveId);
                    jsonData.put("reasonId", reasonid);
                    jsonData.put("followupDate", dateform);
                    // For status 3 the competition hybrid is sent as mhName, in step with qty
                    // taken from the competition quantity.
                    if (saveId == 3) {
                        jsonData.put("mhName", edt_competitionHybrid.getText().toString());
                    } else {
                        jsonData.put("mhName", select_hybrid.getText().toString());
                    }
                    jsonData.put("mhName2", select_hybridTwo.getText().toString());
                    jsonData.put("qty", qty);
                    jsonData.put("qty2", qty2);
                    jsonData.put("remarks", edtText_Remarks.getText().toString());
                    jsonData.put("crop", "Corn");
                    jsonData.put("interactionId", lstdetails.get(0).interactionId);

                    jsonRequest.put("data", jsonData);

                    Log.i("Dekalb", "Dekalb" + jsonData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Whatever postData returns becomes data and, in the end, the task's result.
                data = serverDataHandler.postData(jsonRequest.toString());
                Log.i("Dekalb", "Dekalb" + data);
                // For a follow-up, this writes a followupDate row and a copy of the enquiry with
                // statusId 2 to the local database, then sets alarms for every future follow-up.
                // This runs whatever the server replied.
                if (saveId == 1) {
                    ContentValues cv = new ContentValues();
                    cv.put("interactionId", lstdetails.get(0).interactionId);
                    cv.put("interactionDate", lstdetails.get(0).interactionDate);
                    cv.put("followdate", followpDate);
                    cv.put("growerId", lstdetails.get(0).growerId);
                    Idea.getDataBase().insert("followupDate", null, cv);

                    ContentValues cv1 = new ContentValues();
                    cv1.put("id", lstdetails.get(0).id);
                    cv1.put("interactionId", lstdetails.get(0).interactionId);
                    cv1.put("growerId", lstdetails.get(0).growerId);
                    cv1.put("growerName", lstdetails.get(0).growerName);
                    cv1.put("notes", lstdetails.get(0).notes);
                    cv1.put("interactionDate", lstdetails.get(0).interactionDate);
                    cv1.put("callTypeNames", lstdetails.get(0).callTypeNames);
                    cv1.put("crops", lstdetails.get(0).crops);
                    cv1.put("village", lstdetails.get(0).village);
                    cv1.put("district", lstdetails.get(0).district);
                    cv1.put("state", lstdetails.get(0).state);
                    cv1.put("taluk", lstdetails.get(0).taluk);
                    cv1.put("typeId", lstdetails.get(0).typeId);
                    cv1.put("talukId", lstdetails.get(0).talukId);
                    cv1.put("history_pk", lstdetails.get(0).history_pk);
                    cv1.put("historyId", lstdetails.get(0).historyId);
                    cv1.put("hybrid_list", lstdetails.get(0).hybrid_list);
                    cv1.put("mobilenumber", lstdetails.get(0).mobile_number);
                    cv1.put("hybrids", lstdetails.get(0).hybrids);
                    cv1.put("statusId", "2");
                    cv1.put("status", lstdetails.get(0).status);
                    Idea.getDataBase().insert("detEnq", null, cv1);
                    Log.i("Dekalb", "Data Saved into followup");
                    // startAlarams rereads the whole followupDate table, so the row just inserted
                    // is included.
                    startAlarams(DekalbActivity.this);
                }
                // A reply replaces the local enquiry, its follow-up copy included, with the
                // server's, which the update pull then brings back while the enquiry stays open.
                if (data != null && !data.isEmpty())
                    Idea.getDataBase().execSQL("DELETE FROM detEnq WHERE id= ?", new Object[]{lstdetails.get(0).id});
                // getUpdates posts and waits for several replies, so it runs here, off the UI
                // thread.
                getUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialogPopup();
            if (result != null) {
                if (result.contains("Invalid Session")) {
                    startActivity(new Intent(DekalbActivity.this, LoginActivity.class));
                    finish();
                } else if (result.contains("Enquiry Data updated successfully")) {
                    startActivity(new Intent(DekalbActivity.this, DashBoardActivity.class));
                    finish();
                }
            }

        }
    }
    /**
     * Holds the dynamic field loaded most recently for a hybrid list; its fieldValues is JSON
     * array text that is passed to getHybrid.
     */
    private DynafieldsModel df;

    /**
     * Resets all hybrid, quantity and remarks inputs and shows remarks. Then it parses fieldValues
     * as a JSON array of hybrid names and gives that list to the first, second and competition
     * hybrid boxes. If the text is not a JSON array, the list is empty. Each box opens its
     * drop-down on touch. On focus loss it clears itself unless its text equals one of the names
     * exactly, case included, so only listed hybrids remain. Each call replaces the adapters and
     * listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void getHybrid(String fieldValues) {
        edtText_Remarks.setText("");
        select_hybrid.setText("");
        edttext_Qunatity.setText("");
        select_hybridTwo.setText("");
        edttext_QunatityTwo.setText("");
        selectedCrop = "";
        edt_competitionHybrid.setText("");
        lay_remarks.setVisibility(View.VISIBLE);

        List<String> suggestions = new ArrayList<>();
        suggestions.clear();


        try {
            // Each element is turned into text with String.valueOf, so a number in the array
            // becomes its text form.
            JSONArray jArray = new JSONArray(fieldValues);
            for (int i = 0; i < jArray.length(); i++) {
                suggestions.add(String.valueOf(jArray.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, suggestions);
        select_hybrid.setAdapter(adapter1);
        // Returning false lets normal touch handling, such as focus and cursor placement, still
        // run after the drop-down opens.
        select_hybrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!select_hybrid.isPopupShowing()) {
                    select_hybrid.showDropDown();
                }
                return false;
            }
        });
        select_hybrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = select_hybrid.getText().toString();
                    ListAdapter listAdapter = select_hybrid.getAdapter();
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        if (text.compareTo(listAdapter.getItem(i).toString()) == 0) {
                            return;
                        }
                    }
                    select_hybrid.setText("");
                }
            }
        });
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, suggestions);
        select_hybridTwo.setAdapter(adapter2);
        select_hybridTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!select_hybridTwo.isPopupShowing()) {
                    select_hybridTwo.showDropDown();
                }
                return false;
            }
        });
        select_hybridTwo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = select_hybridTwo.getText().toString();
                    ListAdapter listAdapter = select_hybridTwo.getAdapter();
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        if (text.compareTo(listAdapter.getItem(i).toString()) == 0) {
                            return;
                        }
                    }
                    select_hybridTwo.setText("");
                }
            }
        });
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, suggestions);
        edt_competitionHybrid.setAdapter(adapter3);
        edt_competitionHybrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!edt_competitionHybrid.isPopupShowing()) {
                    edt_competitionHybrid.showDropDown();
                }
                return false;
            }
        });
        edt_competitionHybrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = edt_competitionHybrid.getText().toString();
                    ListAdapter listAdapter = edt_competitionHybrid.getAdapter();
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        if (text.compareTo(listAdapter.getItem(i).toString()) == 0) {
                            return;
                        }
                    }
                    edt_competitionHybrid.setText("");
                }
            }
        });
    }

    /**
     * An AutoCompleteTextView whose drop-down can open with no typed text. When showAlways is set,
     * enoughToFilter returns true. The list then opens as soon as the view gains focus, or when it
     * is attached while focused and its window is visible.
     */
    @SuppressLint("AppCompatCustomView")
    public class InstantAutoCompleteTextView extends AutoCompleteTextView {
        private boolean showAlways;

        public void setShowAlways(boolean showAlways) {
            this.showAlways = showAlways;
        }

        @Override
        public boolean enoughToFilter() {
            return showAlways || super.enoughToFilter();
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            showDropDownIfFocused();
        }

        private void showDropDownIfFocused() {
            if (enoughToFilter() && isFocused()
                    && getWindowVisibility() == VISIBLE) {
                showDropDown();
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            showDropDownIfFocused();
        }

        protected InstantAutoCompleteTextView() {
            super(null);
        }
    }

    /**
     * Reads every followupDate row and sets a wake-up alarm for each one still in the future;
     * AlertReceiver gets the follow-up text as alertdate. The current time is cut to the minute by
     * formatting and parsing it back, so a follow-up set for the present minute is not after it
     * and gets no alarm.
     */
    public void startAlarams(Context mContext) {
        FormDataService formDataService = new FormDataService();
        String query1 = "Select * from followupDate";
        followlist = formDataService.getfollowUp(query1);

        if (followlist != null && followlist.size() > 0) {
            for (int i = 0; i < followlist.size(); i++) {

                alertDate = followlist.get(i).followDate;

                final Calendar alertTime = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                SimpleDateFormat sdfmod = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                Date mDate;
                try {
                    mDate = sdf.parse(sdf.format(alertTime.getTime()));
                    Date mDateModified = sdfmod.parse(alertDate);
                    if (mDateModified.after(mDate)) {
                        //Date formate
                        year = alertDate.substring(6, 10);
                        date = alertDate.substring(0, 2);
                        month = alertDate.substring(3, 5);
                        hour = alertDate.substring(11, 13);
                        min = alertDate.substring(14, 16);
                        Intent alarmStartIntent = new Intent(mContext, AlertReceiver.class);
                        alarmStartIntent.putExtra("alertdate", alertDate);
                        // The row's index is the request code, as in Helper.startAlarams, so each
                        // follow-up keeps its own alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, i, alarmStartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        // Only these five fields are set, so seconds and milliseconds keep their
                        // current values. The month is reduced by one because Calendar months
                        // start at 0.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, Integer.parseInt(year));
                        cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date));
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                        cal.set(Calendar.MINUTE, Integer.parseInt(min));
                        // RTC_WAKEUP fires at wall-clock time and wakes the device. Setting an
                        // alarm again with the same request code replaces the earlier one.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * ACTION_CALL places the call directly to the number given in the tel: URI, without showing
     * the dialer first.
     */
    public void growerCall(String callmobileNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:"+ callmobileNumber));
        // Without CALL_PHONE permission it asks for it and returns; a tap once granted dials.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(intent);

    }

    /**
     * The toolbar's up arrow runs the normal back handling and then finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Compose a CallsToDo API call to the server to get updates
     *
     * @return Update status
     */
    public String getUpdates() {
        String result = "";
        // A fresh handler is made on every call.
        serverDataHandler = new ServerDataHandler(this);

            for (int i = 0; i < call_name.length; i++) {
                // Each call name gets a new envelope with callType get.
                PreJsonModel preModel = Helper.getPreJson();
                String jsonString, response;

                preModel.callName = call_name[i];

                try {
                    preModel.callType = "get";
                    // equalsIgnoreCase lets the entry updateGet match here.
                    if (preModel.callName.equalsIgnoreCase("UpdateGet")) {
                        jsonString = new String(new Gson().toJson(preModel).getBytes("UTF-8"), Charset.forName("UTF-8"));
                        response = serverDataHandler.postData(jsonString);

                        // Gson maps the reply onto LoginResponceModel; its callToDo lists further
                        // call names to fetch.
                        LoginResponceModel respModel = new Gson().fromJson(response, LoginResponceModel.class);

                        // result depends only on callToDo being non-empty, not on respCode.
                        if (response != null && respModel != null && respModel.callToDo.size() > 0) {
                            result = "Update Successfully";
                        }

                        // With a Success reply, each callToDo name that Helper.getTableName maps
                        // to a non-empty table is fetched with the same session fields, and a
                        // non-empty reply is kept under its name. A msg reply is also acknowledged
                        // at once through msgAck. A name that fails is logged and the rest
                        // continue.
                        if (!response.trim().equals("") && respModel != null && respModel.respCode.equalsIgnoreCase("Success")) {

                            HashMap<String, String> responseMap = new HashMap<String, String>();

                            Map<String, String> tblName = Helper.getTableName();

                            for (String callName : respModel.callToDo) {
                                try {

                                    if (tblName.get(callName) != null && !tblName.get(callName).isEmpty()) {
                                        preModel.callName = callName;

                                        jsonString = new String(new Gson().toJson(preModel).getBytes("UTF-8"), Charset.forName("UTF-8"));

                                        response = serverDataHandler.postData(jsonString);

                                        if (!response.isEmpty()) {
                                            responseMap.put(callName, response);
                                            if (callName.equalsIgnoreCase("msg")) {
                                                msgAck(response);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("UpdateServices", e.getMessage(), e);
                                }
                            }

                            // updateGet itself is then acknowledged with empty values. jsonArray
                            // here is whichever array msgAck or an earlier enquiryRe pull parsed
                            // last, so the saved datacount is that array's length.
                            serverDataHandler.postData(getACK(call_name[i], "").toString());
                            if (jsonArray != null)
                                Idea.saveSharedDataCount("datacount", String.valueOf(jsonArray.length()));
                            // con is set in initialize; the application context is the fallback.
                            if (con != null) {
                                CallsToDo callToDo = new CallsToDo(responseMap, con);
                                callToDo.saveCallsToDo();
                            } else {
                                CallsToDo callToDo = new CallsToDo(responseMap, getApplicationContext());
                                callToDo.saveCallsToDo();
                            }
                        }
                    } else if (preModel.callName.equalsIgnoreCase("enquiryRe")) {

                        // The enquiryRe reply carries a detEnq array. Its ids are acknowledged as
                        // one comma-separated list, then each object is written to the local
                        // detEnq table through parseObject.
                        jsonString = new String(new Gson().toJson(preModel).getBytes("UTF-8"), Charset.forName("UTF-8"));

                        response = serverDataHandler.postData(jsonString);

                        try {
                            jsonArray = new JSONObject(response).getJSONArray("detEnq");
                            if (jsonArray.length() > 0) {
                                String messages = "";
                                // Joins the ids with commas and no trailing comma: ids a, b and c
                                // give a,b,c, and a single id gives just that id.
                                for (int j = 1; j <= jsonArray.length(); j++) {
                                    JSONObject obj = jsonArray.getJSONObject(j - 1);

                                    if (jsonArray.length() == j)
                                        messages += obj.getString("id");
                                    else if (jsonArray.length() > 1)
                                        messages += obj.getString("id") + ",";
                                }
                                serverDataHandler.postData(getACK("enquiryRe", messages).toString());
                            }
                        } catch (Exception e) {
                            Log.e("LoginActivity", e.getMessage(), e);
                        }


                        // The reply is parsed a second time for storage, so a failure in the ack
                        // step above does not stop the rows from being stored.
                        try {
                            if (response != null && !response.equals("")) {
                                JSONArray dataArray = new JSONObject(response).getJSONArray("detEnq");
                                Log.i("ParseJson", "detEnq");

                                int dataSize = dataArray.length();
                                if (dataSize != 0) {
                                    for (int j = 0; j < dataSize; j++) {
                                        parseObject(dataArray.getJSONObject(j), "detEnq");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ParseJson", e.getMessage(), e);
                        }
                    }
                } catch (Exception e) {
                    Log.e("UpdateServices", e.getMessage(), e);
                }
            }

        return result;
    }

    /**
     * Copies one JSON object into tableName. Every key except message and respCode becomes a
     * column holding its value as text, with JSON null stored as the text null. Any local detEnq
     * row with the incoming id is deleted first, so the insert replaces it. The detEnq read runs
     * once per key and reassigns the activity's lstdetails, which other code reads at index 0.
     */
    public void parseObject(JSONObject obj, String tableName) {
        try {
            ContentValues contentValues = new ContentValues();

            Iterator<?> keys = obj.keys();
            String key = null;

            while (keys.hasNext()) {
                key = (String) keys.next();
                if (!("message").equals(key) && !("respCode").equals(key)) {
                    String query = "Select * from detEnq ";
                    lstdetails = formDataService.getEnquiryDetails(query);
                    if (lstdetails != null) {
                        if (key.equalsIgnoreCase("id")) {
                            for (int i = 0; i < lstdetails.size(); i++) {
                                if (lstdetails.get(i).id.equalsIgnoreCase(obj.get(key).toString())) {
                                    recvalue = lstdetails.get(i).id;
                                    Idea.getDataBase().execSQL(" DELETE  FROM detEnq where id =  ? ", new Object[]{recvalue});

                                }
                            }
                        }
                    }
                    contentValues.put(key, obj.get(key).toString());
                }
            }

            // An object holding only message and respCode inserts nothing. A constraint failure on
            // insert is printed and the row is dropped.
            if (contentValues.size() > 0) {
                try {
                    Idea.getDataBase().insert(tableName, null, contentValues);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }

            Log.i("ParseJson", tableName);

        } catch (Exception e) {
            Log.e("ParseJson", e.getMessage(), e);
        }
    }

    /**
     * Acknowledges a msg reply: the messageId values in its messages array are joined with commas,
     * like the enquiry ids, and sent as a msg ack. The array stays in jsonArray, which getUpdates
     * then counts.
     */
    private void msgAck(String response) {
        try {
            jsonArray = new JSONObject(response).getJSONArray("messages");

            if (jsonArray.length() > 0) {
                String messages = "";
                for (int j = 1; j <= jsonArray.length(); j++) {
                    JSONObject obj = jsonArray.getJSONObject(j - 1);

                    if (jsonArray.length() == j)
                        messages += obj.getString("messageId");
                    else if (jsonArray.length() > 1)
                        messages += obj.getString("messageId") + ",";
                }
                serverDataHandler.postData(getACK("msg", messages).toString());
            }
        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage(), e);
        }
    }

    /**
     * Compose a acknowledge API call to the server for confirmation
     *
     * @param callName Name of the api call to be send for ack
     * @param values   Comma separated values to be acknowledged on the server
     * @return JSON object of the ack
     */
    private JSONObject getACK(String callName, String values) {
        // Stays null if the envelope cannot be built, and null is then returned.
        JSONObject object = null;
        try {
            PreJsonModel preModel = Helper.getPreJson();
            preModel.callName = "ack";
            preModel.callType = "send";
            // The ack reuses the session envelope with callName ack and callType send, and nests
            // the acknowledged call name and values under Message.
            object = new JSONObject(new Gson().toJson(preModel));

            JSONObject jsonMes = new JSONObject();

            jsonMes.put("callName", callName);
            jsonMes.put("paramValues", values);

            object.put("Message", jsonMes);

        } catch (Exception e) {
            Log.e("LoginActivity", e.getMessage(), e);
        }
        return object;
    }

    /**
     * BaseActivity hooks: this screen does nothing in goBack and updateUI.
     */
    @Override
    protected void goBack() {

    }

    /**
     * Reports 0 as the toolbar id; initialize installs R.id.toolbar directly.
     */
    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void updateUI(String callType) {

    }
}
