/*
 * Shows a data-entry form built from an event's field definitions and lets the user fill it
 * through pickers, dialogs, camera, gallery, signature and scan flows. It then validates the form,
 * de-duplicates certain events, stores the entry and posts it to the server. LoadForm reads the
 * event and its fields in the background, applies values carried in from a search and adds one
 * view per field. dfv is created only when that load finishes, so the submit and history actions
 * rely on it having completed. Dialog and activity results find their target field through
 * currentDF, which the click handler sets before opening them. Submission runs onClickSubmit,
 * getEventData, getDFValues and then the Submit task, which saves the payload locally and returns
 * to the dashboard.
 */
package com.solvarix.india.idea.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.fragment.CanvasDialogFragment;
import com.solvarix.india.idea.fragment.HistoryListFragment;
import com.solvarix.india.idea.fragment.ScanDialogFragment;
import com.solvarix.india.idea.interfaces.OnFragmentInteractionListener;
import com.solvarix.india.idea.models.DynafieldsModel;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.models.SearchFormModel;
import com.solvarix.india.idea.models.SearchListModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;
import com.solvarix.india.idea.viewUtils.dynafield.DynaFieldValue;
import com.solvarix.india.idea.viewUtils.dynafield.DynafieldsView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormActivity extends BaseActivity implements OnFragmentInteractionListener {

    @Bind(R.id.a_lay_form)
    LinearLayout a_lay_form;
    @Bind(R.id.lay_progress)
    LinearLayout layProgress;
    /**
     * Field whose picker, camera, gallery, signature or scan flow is in progress; set by
     * onClickPicSignature and onClickBarcode and read when the result comes back, to find that
     * field's views by its id.
     */
    public DynafieldsModel currentDF;
    private FormDataService formDataService;
    private EventsModel eventsModel;
    private WorkFlowModel workFlowModel;
    /**
     * Fields of the event in form order, filled by LoadForm in the background and walked by
     * getDFValues at submit time.
     */
    private List<DynafieldsModel> lstDynaField;
    private DynafieldsView dynafieldsView;
    /**
     * Kept so onClickSubmit can tell whether its confirmation is already on screen and not open a
     * second one.
     */
    private AlertDialog submitDialog;
    /**
     * Not assigned anywhere in this class, so it holds the int default of 0; getImageFromCamera
     * and onActivityResult both use it as the camera request code.
     */
    private int TAKE_PICTURE;
    private int CAMERA_REQUEST = 999;
    private int GALLERY_REQUEST = 666;
    private File fileDir;
    private String IMAGE_DIRECTORY = "/idea_dir";
    /**
     * Set only when the form is opened from a search; it drives the prefill in LoadForm, the
     * history button and how taluk and village ids are looked up at submit.
     */
    private SearchListModel searchModel;
    private String TAG = "FormActivity";
    private static String IMAGE_DIRECTORY_NAME = "TempCam";
    /**
     * Reader of the entered values; null until LoadForm.onPostExecute creates it, so every handler
     * that calls it needs the form to have loaded.
     */
    private DynaFieldValue dfv;
    /**
     * Text passed in by the caller and placed into field 1734 when the event is 1115.
     */
    private String prodComplaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_form);
        String path = Environment.getExternalStorageDirectory() + "" + IMAGE_DIRECTORY;
        fileDir = new File(path, "123456");
        initialize();
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void updateUI(String type) {
    }

    @Override
    protected void initialize() {
        // Binding must happen before LoadForm starts, since its onPreExecute shows layProgress and
        // its onPostExecute adds views to a_lay_form.
        ButterKnife.bind(this);
        formDataService = new FormDataService();
        // The intent carries an event, a workflow whose event is loaded later, or a search entry;
        // any of these extras may be absent and is then null.
        workFlowModel = (WorkFlowModel) getIntent().getSerializableExtra("WorkFlowModel");
        eventsModel = (EventsModel) getIntent().getSerializableExtra("EventsModel");
        searchModel = (SearchListModel) getIntent().getSerializableExtra("Search");
        prodComplaint=getIntent().getStringExtra("prodComplaint");
        // Created before the load because LoadForm.onPostExecute asks it for each field's view;
        // eventsModel is still null here when the form is opened from a workflow.
        dynafieldsView = new DynafieldsView(this, formDataService, eventsModel);
        new LoadForm().execute();
    }

    @Override
    protected void goBack() {
    }


    /**
     * Views for date and time fields carry their DynafieldsModel as the tag; the chosen value is
     * written back as the button's text, and any other type does nothing.
     */
    public void onClickDateAndTime(View view) {
        DynafieldsModel df = (DynafieldsModel) view.getTag();
        // 3 = time, 4 = date, 5 = date and time
        if (3 == df.type) {
            timeDialog(view, "");
        } else if (4 == df.type) {
            dateDialog(view, false);
        } else if (5 == df.type) {
            dateDialog(view, true);
        }
    }

    /**
     * Opens on today's date. For a date-and-time field, the chosen date plus a space is handed to
     * timeDialog as a prefix instead of being shown on the button.
     */
    private void dateDialog(final View view, final Boolean isDateTime) {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view2, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker counts months from 0, so 1 is added, and day and month are padded to
                // two digits: day 5 with month index 2 gives 05-03-<year>.
                monthOfYear += 1;
                String dayS = "";
                dayS = dayOfMonth > 9 ? dayOfMonth + "" : "0" + dayOfMonth;
                String monthS = "";
                monthS = monthOfYear > 9 ? monthOfYear + "" : "0" + monthOfYear;
                if (isDateTime) {
                    timeDialog(view, dayS + "-" + monthS + "-" + year + " ");
                } else {
                    ((Button) view).setText(dayS + "-" + monthS + "-" + year);
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
    }

    /**
     * Opens on the current time with a 24-hour clock and writes value followed by HH:mm. An empty
     * prefix with 9:07 gives 09:07, while a prefix from dateDialog yields dd-MM-yyyy HH:mm.
     */
    private void timeDialog(final View view, final String value) {
        Calendar cal = Calendar.getInstance();
        TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                String hour = "";
                hour = h > 9 ? h + "" : "0" + h;
                String minute = "";
                minute = m > 9 ? m + "" : "0" + m;
                ((Button) view).setText(value + hour + ":" + minute);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

        timeDialog.setTitle("Select Time");
        timeDialog.show();
    }

    public void onClickMultiSelect(View view) {
        final Button btn = (Button) view;
        final DynafieldsModel df = (DynafieldsModel) view.getTag();
        // A fieldValues string of two characters or fewer holds no options, and the click does
        // nothing.
        if (df.fieldValues.length() > 2) {

            // The first and last characters of the whole string are dropped, the rest is split on
            // commas, and each item loses its own first and last character: ["Red","Blue"] gives
            // Red and Blue. Items already listed in the button's comma-separated text start
            // ticked.
            final String[] options = df.fieldValues.substring(1, df.fieldValues.length() - 1).split(",");
            final boolean[] bolVal = new boolean[options.length];
            for (int i = 0; i < options.length; i++) {
                options[i] = options[i].substring(1, options[i].length() - 1);
                bolVal[i] = Arrays.asList(btn.getText().toString().split(",")).contains(options[i]);
            }


            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                    .setTitle(df.name)
                    .setMultiChoiceItems(options, bolVal, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                            // The listener only records ticks; the button text changes only on Ok.
                            bolVal[i] = b;
                        }
                    }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Ticked items are joined with commas in option order; if nothing is
                            // ticked, the button keeps its previous text, so a selection can't be
                            // cleared to empty here.
                            String values = "";
                            for (int j = 0; j < options.length; j++) {
                                if (bolVal[j]) {
                                    if ("".equals(values)) {
                                        values = options[j];
                                    } else {
                                        values = values + "," + options[j];
                                    }
                                }
                            }
                            if (values.length() > 0) {
                                btn.setText(values);
                            }

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Log.i(TAG, "selected nothing");
                        }
                    }).create();
            dialog.show();

        }
    }

    public void onClickMultiLine(View view) {
        Button btn = (Button) view;
        DynafieldsModel df = (DynafieldsModel) view.getTag();
        // Each row of a repeatable field sits in the container whose id is the field id.
        LinearLayout layDFContainer = ButterKnife.findById(this, df.id);
        try {

            // A button labelled Delete removes its own row; any other label adds a new row and
            // turns the clicked button into Delete, so only the newest row keeps the add button.
            if ("Delete".equals(btn.getText().toString())) {
                for (int i = 0; i < layDFContainer.getChildCount(); i++) {
                    // Every row's button shares the clicked button's id, so the row is found by
                    // comparing view identity rather than by id alone.
                    Button rowBtn = layDFContainer.getChildAt(i).findViewById(view.getId());
                    if (rowBtn != null) {
                        if (btn == rowBtn) {

                            layDFContainer.removeViewAt(i);
                        }
                    }
                }
            } else {
                // A limit above 1 caps the row count: with multiFieldLimit 3 and 3 rows, the toast
                // shows and no row is added; a limit of 1 or less sets no cap.
                if (df.multiFieldLimit > 1 && df.multiFieldLimit - 1 < layDFContainer.getChildCount()) {
                    showToast("Maximum range added");
                } else {
                    btn.setText("Delete");
                    layDFContainer.addView(dynafieldsView.getView(df));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }


    public void onClickPicSignature(View view) {
        // Recorded before either flow opens, because getSignature and onActivityResult find the
        // target field through currentDF.
        currentDF = (DynafieldsModel) view.getTag();
        // 16 = signature, 6 = image
        if (currentDF.type == 16) {
            CanvasDialogFragment canvasDialogFragment = new CanvasDialogFragment();
            canvasDialogFragment.show(getSupportFragmentManager(), "Get");
        } else if (currentDF.type == 6) {
            selectImage();
        }
    }

    /**
     * Gallery picks return with GALLERY_REQUEST, and camera capture goes through
     * getImageFromCamera. Options are matched by their label text, so the labels and the
     * comparisons must change together.
     */
    public void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    getImageFromCamera();
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickphoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickphoto, GALLERY_REQUEST);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the results of ScanDialogFragment's requests to it.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Both image paths end with the image compressed,
        // Base64-encoded into the field's txtResult and the capture button relabelled.
        if (resultCode == RESULT_OK) {
            try {
                View view = ButterKnife.findById(this, currentDF.id);
                TextView txt = ButterKnife.findById(view, R.id.txtResult);
                Button btnCam = ButterKnife.findById(view, R.id.btnCapture);

                if (requestCode == TAKE_PICTURE) {
                    // The camera wrote to temp.jpg at the external storage root (see
                    // getImageFromCamera); the root is listed to find that file, which is deleted
                    // once encoded.
                    File photo = new File(Environment.getExternalStorageDirectory().toString());
                    for (File temp : photo.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            photo = temp;
                            break;
                        }
                    }

                    try {
                        Bitmap photoBit = Helper.compressImage(photo.getAbsolutePath(), this, true);
                        txt.setText(Helper.encodeTobase64(photoBit));
                        btnCam.setText("Image Captured");
                        photo.delete();
                    } catch (Exception ex) {
                        Log.e("DashBoardActivity", ex.getMessage(), ex);
                    }
                } else if (requestCode == GALLERY_REQUEST) {
                    // The gallery returns a content Uri; its DATA column is read to get a file
                    // path that Helper.compressImage can open, and the cursor is closed even if
                    // reading fails.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    Bitmap photoBit = Helper.compressImage(picturePath, this, true);
                    txt.setText(Helper.encodeTobase64(photoBit));
                    btnCam.setText("Image Selected");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Encodes the bitmap as a full-quality JPEG in Base64 into the txtResult of the field recorded
     * in currentDF, so onClickPicSignature must have run first.
     */
    public void getSignature(Bitmap signBitmap) {
        View view = ButterKnife.findById(this, currentDF.id);
        TextView txt = ButterKnife.findById(view, R.id.txtResult);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        txt.setText(Base64.encodeToString(byteArray, Base64.DEFAULT));
        Button btnSign = ButterKnife.findById(view, R.id.btnCapture);
        btnSign.setText("Signature Captured");
    }

    /**
     * Writes the scanned text unchanged into the current field's txtResult; unlike the image
     * fields, its button is found by the lastbutton id.
     */
    public void getScan(String scanResult) {
        View view = ButterKnife.findById(this, currentDF.id);
        TextView txt = ButterKnife.findById(view, R.id.txtResult);
        txt.setText(scanResult);
        Button btnScan = ButterKnife.findById(view, R.id.lastbutton);
        btnScan.setText("Scanned");
    }

    public void onClickBarcode(View view) {
        // Set before the dialog opens, so getScan knows which field to fill.
        currentDF = (DynafieldsModel) view.getTag();
        ScanDialogFragment scanDialogFragment = new ScanDialogFragment();
        scanDialogFragment.show(getSupportFragmentManager(), "Get");
    }

    public void onClickSubmit(View view) {
        getWindow().getDecorView().clearFocus();
        // Repeated taps while the confirmation is showing do nothing; only Yes goes on to
        // getEventData.
        if (submitDialog == null || !submitDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle("Submit");
            builder.setMessage("Do you want to Submit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                    getEventData();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            submitDialog = builder.create();
            submitDialog.show();
        }
    }

    /**
     * Keeps a local copy that later duplicate checks and history queries read: one searchMaster
     * row whose uniqueId matches the one sent to the server, then one search row per field with
     * the field id as key. Each search row's uId holds the value the master insert returned.
     */
    private void saveSearch(JSONArray dfValues, String timeStamp) {
        try {
            int len = dfValues.length();
            ContentValues contentValues = new ContentValues();
            contentValues.put("uniqueId", Idea.loginRes.uId + "_" + timeStamp);
            contentValues.put("date", formDataService.getDateTime(Long.valueOf(timeStamp)));
            contentValues.put("eventId", eventsModel.id);
            contentValues.put("callType", "0");
            Long inserted = Idea.getDataBase().insert("searchMaster", null, contentValues);
            for (int i = 0; i < len; i++) {
                JSONObject objJ = dfValues.getJSONObject(i);
                contentValues = new ContentValues();
                contentValues.put("key", objJ.getString("id"));
                contentValues.put("value", objJ.getString("value"));
                contentValues.put("uId", inserted);
                Idea.getDataBase().insert("search", null, contentValues);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void getEventData() {
        try {
            JSONArray dfValues = getDFValues();
            // A null array means getDFValues rejected the form, so nothing is stored or sent.
            if (dfValues == null) {
                return;
            }
            // One timestamp serves as the uniqueId suffix, as ts, and as both formStartTime and
            // formEndTime.
            String timeStamp = Long.toString(System.currentTimeMillis());
            // Only events 22, 1120 and 1121 are de-duplicated and stored in the search tables; all
            // others go straight to sending.
            if ("22".equals(eventsModel.id) ||
                    "1120".equals(eventsModel.id) || "1121".equals(eventsModel.id))

            {

                // Each query pivots the stored search rows. Grouping by uId, each GROUP_CONCAT of
                // a CASE keeps one key's value and empty text for the rest, so an entry with rows
                // (1860, A) and (320, 12) becomes taluk A, fno 12. The outer WHERE compares those
                // columns with the current form's values.
                String query = "";
                if ("22".equals(eventsModel.id) || "1120".equals(eventsModel.id)) {
                    // The compared file number comes from field 320 for event 22 and from 224 for
                    // 1120, and the fno column is built from the same key.
                    int fNo = 224;
                    if ("22".equals(eventsModel.id)) {
                        fNo = 320;
                    }

                    query = "select * from ( select  s.uid,sm.eventId, GROUP_CONCAT((CASE WHEN s.key = '1860'  THEN s.value  ELSE ''  END) ,'')  taluk,  GROUP_CONCAT((CASE WHEN s.key = '" + fNo + "' THEN s.value ELSE '' END) ,'')  fno  from search s join Searchmaster sm on s.uId = sm.smid  where sm.eventId = '" + eventsModel.id + "'  group by s.uId  order by s.uId"
                            + "   )s   where taluk = '" + escapeSql(dfv.getTaluk(1860)) + "' AND fno='" + escapeSql(dfv.getValue(fNo)) + "'  ";
                } else if ("1121".equals(eventsModel.id)) {
                    // For 1121, the crop column and its compared value both come from field 1777
                    // when it has text, otherwise from 1778, so both sides of the comparison use
                    // the same field.
                    String df1777 = dfv.getValue(1777);
                    String df1778 = dfv.getValue(1778);

                    StringBuilder stringBuilder=new StringBuilder();
                    stringBuilder.append("select * from ( select  s.uid,sm.eventId, GROUP_CONCAT((CASE WHEN s.key = '1860'  THEN s.value  ELSE ''  END) ,'')  taluk, GROUP_CONCAT((CASE WHEN s.key = '224' THEN s.value ELSE '' END) ,'')  fno , GROUP_CONCAT((CASE WHEN s.key = '222' THEN s.value ELSE '' END) ,'')  type , GROUP_CONCAT((CASE WHEN s.key = '357'  THEN s.value  ELSE ''  END) ,'')  year, ");
                    if (!df1777.isEmpty()) {
                        stringBuilder.append("GROUP_CONCAT((CASE WHEN s.key = '1777'  THEN s.value  ELSE ''  END) ,'')  crop , ");
                    } else {
                        stringBuilder.append("GROUP_CONCAT((CASE WHEN s.key = '1778'  THEN s.value  ELSE ''  END) ,'')  crop , ");
                    }


                    stringBuilder.append("GROUP_CONCAT((CASE WHEN s.key = '1807' THEN s.value ELSE '' END) ,'')  season  from search s INNER JOIN Searchmaster sm on s.uId = sm.smid  where sm.eventId = '"+eventsModel.id+"'  group by s.uId ");
                    stringBuilder.append( " )data ");
                    stringBuilder.append(" where data.taluk='" + escapeSql(dfv.getTaluk(1860)) + "' AND data.fno='" + escapeSql(dfv.getValue(224)) + "' AND data.year='" + escapeSql(dfv.getValue(357)) + "' AND data.type='" + escapeSql(dfv.getValue(222)) + "' AND data.season='" + escapeSql(dfv.getValue(1807)) + "' AND data.crop='" + escapeSql(df1777.isEmpty() ? df1778 : df1777) + "'");
                    query=stringBuilder.toString();
                }
                // Any matching earlier entry stops the submit with a toast. Otherwise the entry is
                // stored locally before it is sent, so it takes part in later duplicate checks
                // whatever the send's outcome.
                if (formDataService.getDataCount(query) > 0) {
                    showToast("Same data already exists");
                    return;
                }
                saveSearch(dfValues, timeStamp);

            }
            // The request is the common pre-JSON with callName eventSend and callType send, plus
            // the location as locData and the form under eventData.
            PreJsonModel preJsonModel = Helper.getPreJson();
            preJsonModel.callName = "eventSend";
            preJsonModel.callType = "send";
            JSONObject postData = new JSONObject(new Gson().toJson(preJsonModel));
            JSONObject locData = new JSONObject(new Gson().toJson(Idea.location));
            postData.put("locData", locData);


            JSONObject objEvent = new JSONObject();
            objEvent.put("dynafields", dfValues);
            objEvent.put("eventId", eventsModel.id);
            objEvent.put("eventName", eventsModel.name);
            objEvent.put("formStartTime", timeStamp);
            objEvent.put("formEndTime", timeStamp);
            objEvent.put("sendEmail", "0");
            objEvent.put("sendSms", "0");
            objEvent.put("ts", timeStamp);
            objEvent.put("uniqueId", Idea.loginRes.uId + "_" + timeStamp);
            // A form opened with its event alone has no workflow, and sends both empty.
            objEvent.put("workflowId", workFlowModel != null ? workFlowModel.id : "");
            objEvent.put("workflowName", workFlowModel != null ? workFlowModel.name : "");
            // Opened from a search, the taluk and village ids are looked up in regionDetails by
            // matching Name against what dfv.getTalukId returns for fields 1860 and 1861;
            // otherwise dynafieldsView supplies them.
            if (searchModel != null) {
                String query = "SELECT * FROM regionDetails WHERE Type = 'Taluk' AND Name = '" + escapeSql(dfv.getTalukId(1860)) + "'";
                objEvent.put("talukId", formDataService.getColumnValue(query, "Field_id"));
                query = "SELECT * FROM regionDetails WHERE Type = 'Village' AND Name = '" + escapeSql(dfv.getTalukId(1861)) + "'";
                objEvent.put("villageId", formDataService.getColumnValue(query, "Field_id"));
            } else {
                objEvent.put("talukId", dynafieldsView.getTalukId());
                objEvent.put("villageId", dynafieldsView.getVillageId());
            }
            postData.put("eventData", objEvent);
            // Sending runs off the main thread in Submit, which also leaves this screen.
            new Submit().execute(postData.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Copies the field through Gson into a JSONObject and drops fieldValues and defaultValues from
     * it; if conversion fails, the error is logged and null is returned.
     */
    private JSONObject dfJson(DynafieldsModel df) {
        JSONObject objJ = null;
        try {
            objJ = new JSONObject(new Gson().toJson(df));
            objJ.remove("fieldValues");
            objJ.remove("defaultValues");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return objJ;
    }

    /**
     * Collects one JSON object per entered value, then runs per-event checks. It returns null when
     * the form is rejected: a null list or null entry from dfv, the acreage check, a percentage
     * group not summing to 100, or any caught exception, so the caller only tests for null.
     */
    private JSONArray getDFValues() {
        JSONArray values = new JSONArray();
        JSONArray valuesRel = null;
        try {
            for (DynafieldsModel df : lstDynaField) {
                // field types that can hold several values
                if (df.type == 1 ||
                        df.type == 2 ||
                        df.type == 10 ||
                        df.type == 12 ||
                        df.type == 18 ||
                        df.type == 19) {

                    // Each value of a multi-value field becomes its own object in the array, so
                    // one field can add several entries.
                    List<DynafieldsModel> lstDF = dfv.getDFValueArray(null, df);
                    if (lstDF != null) {
                        for (DynafieldsModel dfLocal : lstDF) {
                            if (dfLocal != null) {
                                values.put(dfJson(dfLocal));
                            } else {
                                values = null;
                                break;
                            }
                        }
                    } else {
                        values = null;
                    }
                } else {
                    DynafieldsModel dfValue = dfv.getDFValue(null, df);
                    if (dfValue != null) {
                        values.put(dfJson(dfValue));
                    } else {
                        values = null;
                        break;
                    }

                }
            }
            if (values != null) {
                // For event 1120, field 344 must be at least the sum of 346 and 348, with empty
                // fields counting as 0: 10 against 6 and 5 fails, 10 against 6 and 4 passes.
                // Non-numeric text makes parseLong throw, and the catch yields null.
                if ("1120".equals(eventsModel.id)) {
                    String dfVal1 = dfv.getValue(344);
                    long val3 = dfVal1.isEmpty() ? 0l : Long.parseLong(dfVal1);
                    String dfVal2 = dfv.getValue(346);
                    long val2 = dfVal2.isEmpty() ? 0l : Long.parseLong(dfVal2);
                    dfVal1 = dfv.getValue(348);
                    long val1 = dfVal1.isEmpty() ? 0l : Long.parseLong(dfVal1);
                    if (val3 < (val2 + val1)) {
                        showToast(" acreage should be <=land holding ");
                        return null;
                    }
                }
                double perVal = 0.00, perValTwo = 0.00;
                List<Double> perList = dfv.getPercent();
                List<Double> perListTwo = dfv.getPercenttwo();

                for (Double temp : perList)
                    perVal = perVal + temp;
                for (Double temp : perListTwo)
                    perValTwo = perValTwo + temp;
                // Each percentage group, when present, must sum to 100, give or take the rounding of
                // decimal entries: 60 and 40 pass, 60 and 30 fail.
                if (!perList.isEmpty() && Math.abs(perVal - 100.00) > 0.001) {
                    ShowDialog("Solvarix/Others/Comp. Sales % :Expected =100% \n Actual = " + perVal + "%");
                    values = null;
                }
                if (!perListTwo.isEmpty() && Math.abs(perValTwo - 100.00) > 0.001) {
                    // The second group's message appears only when it has exactly two entries, but
                    // any mismatch still rejects the form.
                    if (perListTwo.size() == 2)
                        ShowDialog("% of Crop under Irrigation and % of crop under Rain fed should be 100%");
                    values = null;
                }

                valuesRel = values;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        // Runs after the loop and checks, and after any caught exception, so perValues and
        // perValues2 are emptied before the next attempt.
        dfv.perValues.clear();
        dfv.perValues2.clear();
        return valuesRel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow runs the normal back handling and then finishes this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a wait popup, posts the payload, saves it locally, and then returns to the dashboard.
     */
    class Submit extends AsyncTask<String, Void, String> {
        /**
         * False unless the server's reply is JSON containing respCode success; passed to
         * Helper.saveJson to mark the stored copy.
         */
        boolean isSubmitted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait saving data");
        }

        @Override
        protected String doInBackground(String... strings) {
            ServerDataHandler serverData = new ServerDataHandler(FormActivity.this);
            String res = serverData.postData(strings[0]);
            try {
                // throws when the response is not JSON
                new JSONObject(res);
                if (res.contains("\"respCode\":\"success\"")) {
                    isSubmitted = true;
                    showToast("Submitted successfully");
                } else {
                    showToast("Saved successfully");
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                showToast("Saved successfully");
            }
            // The payload is kept locally in every case, flagged by isSubmitted.
            Helper.saveJson(eventsModel.name, strings[0], isSubmitted, false);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dashboard starts in a cleared task, so this form and the screens under it leave
            // the back stack; LastEventTime records when the send finished.
            Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            Idea.saveShared("LastEventTime", Long.toString(System.currentTimeMillis()));
            dismissDialogPopup();
        }
    }

    /**
     * AsyncTask
     * loads the event's dynafields in background and adds their views
     */
    class LoadForm extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... args) {
            // A form opened from a workflow has no event yet. Every non-digit character of
            // eventIDList is removed and the result is looked up as the event id, so [12] gives id
            // 12.
            if (eventsModel == null) {
                eventsModel = formDataService.getEvents(" WHERE id = " + workFlowModel.eventIDList.replaceAll("[^0-9]+", ""));
            }
            lstDynaField = new ArrayList<>();
            // Characters other than letters, digits and commas are stripped before splitting, and
            // each id is reduced to its digits for the lookup. An M anywhere in the id sets the
            // second argument, so 12M loads field 12 with true. Fields keep the listed order.
            String[] dynafieldIds = eventsModel.dynafieldIDList.replaceAll("[^a-zA-Z0-9,]+", "").split(",");
            for (String s : dynafieldIds) {
                DynafieldsModel df = formDataService.getDynaDetails(" WHERE id = " + s.replaceAll("[^0-9]+", ""), s.contains("M") ? true : false);
                if (df != null) {
                    if (searchModel != null) {
                        // Every search entry is checked, and a later match overwrites an earlier
                        // one, except that for event 1115 a match for field 1735 or 1736 stops the
                        // scan.
                        for (SearchFormModel setDF : searchModel.values) {
                            if (setDF.key != null && setDF.key.equals("" + df.id)) {
                                df.value = setDF.value;
                            }
                            // the value stored under key 1802 fills field 1801
                            else if (setDF.key != null && setDF.key.equals("1802") && df.id == 1801) {
                                df.value = setDF.value;
                            }
                            if ("1115".equals(eventsModel.id)) {
                                // Event 1115 takes field 1735 from key 294 or 223, and field 1736
                                // from key 320 or 224.
                                if (setDF.key != null && (setDF.key.equals("294") || setDF.key.equals("223"))
                                        && df.id == 1735) {
                                    df.value = setDF.value;
                                    break;
                                } else if (setDF.key != null && (setDF.key.equals("320") || setDF.key.equals("224"))
                                        && df.id == 1736) {
                                    df.value = setDF.value;
                                    break;
                                }
                            }

                        }
                    }
                    if("1115".equals(eventsModel.id)&& df.id==1734){
                       df.value =prodComplaint ;
                    }
                    if (df != null)
                        lstDynaField.add(df);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Views are added on the main thread in list order; a field whose view fails is logged
            // and skipped, and the rest of the form still loads.
            for (DynafieldsModel df : lstDynaField) {
                try {
                    if (dynafieldsView != null)
                        a_lay_form.addView(dynafieldsView.getView(df));
                    Log.e("=====", df.name + "::" + df.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(eventsModel.name);
            ab.show();

            // The history button appears only for a search-opened form of events 1122, 1135, 1116,
            // 1117 or 1137.
            if (searchModel != null &&
                    ("1122".equals(eventsModel.id) || "1135".equals(eventsModel.id) || "1116".equals(eventsModel.id)
                            || "1117".equals(eventsModel.id) || "1137".equals(eventsModel.id)))
                ButterKnife.findById(FormActivity.this, R.id.btnHistory).setVisibility(View.VISIBLE);

            layProgress.setVisibility(View.GONE);
            ButterKnife.findById(FormActivity.this, R.id.a_scroll_form).setVisibility(View.VISIBLE);
            // Created last, after the field views exist; until then the submit and history
            // handlers have no dfv to read from.
            dfv = new DynaFieldValue(FormActivity.this, formDataService);
        }
    }

    /**
     * Lists earlier stored entries of this event whose taluk (key 1860) and village (key 1861)
     * match the form, and names each row's field through the dynafields table.
     */
    public void onClickHistory(View view) {
        String fNo = "";
        String sOrder = " order by s.uId ";
        // For 1137 and 1122, the inner pivot is ordered newest first by date and cut to two
        // entries before the taluk, village and file-number filter (field 320) applies; other
        // events keep all entries, ordered by uId.
        if ("1137".equals(eventsModel.id) || "1122".equals(eventsModel.id)) {
            sOrder = " order  by  datetime(sm.date) DESC LIMIT 2 ";
            fNo = " AND fno = '" + escapeSql(dfv.getValue(320)) + "'";

        }

        HistoryListFragment dialogFragment = HistoryListFragment.newInstance("select DISTINCT df.id, sm.uniqueId,sm.date,ss.key,ss.value,ss.uId,df.name from search ss  join searchMaster sm on sm.smid=ss.uId  join dynafields  df on df.id=ss.key  AND  ss.uId in (select uid from ( select  s.uid,sm.eventId, GROUP_CONCAT((CASE WHEN s.key = '1860'  THEN s.value  ELSE ''  END) ,'')  taluk, GROUP_CONCAT((CASE WHEN s.key = '320'  THEN s.value  ELSE ''  END) ,'')  fno, GROUP_CONCAT((CASE WHEN s.key = '1861' THEN s.value ELSE '' END), '')  village  from search s join Searchmaster sm on s.uId = sm.smid  where sm.eventId = '" + eventsModel.id + "' group by s.uId  " + sOrder + ")s  where taluk = '" + escapeSql(dfv.getTaluk(1860)) + "' AND  village = '" + escapeSql(dfv.getTaluk(1861)) + "'" + fNo + "  group by uid)");
        dialogFragment.show(getSupportFragmentManager(), "Get");
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // it's becomes it''s; a null value stays null, which string concatenation then writes as
        // the text null.
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * The single OK button only dismisses, so callers change their own state, as getDFValues does
     * by nulling values.
     */
    private void ShowDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FormActivity.this);
        builder.setTitle("IDEA");
        builder.setMessage(msg);
        builder.setIcon(2131165340);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Without an app that handles image capture, nothing happens. The camera is told to write
     * temp.jpg at the external storage root, which onActivityResult finds by that name.
     * FileProvider needs the authority to match a provider declared by the app and the file to lie
     * in its configured paths.
     */
    private void getImageFromCamera() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.solvarix.india.idea.provider", new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }
}
