/*
 * Runs the app's form screens under Robolectric the way a user would, then checks what the
 * in-process server received and what the local database holds. Each test signs in, opens the
 * workflow list from the dashboard, taps a workflow or event row, fills fields looked up by their
 * numeric field ids, and submits. Shared helpers do the work: open and tapRow navigate and wait,
 * fill, choose, select and the pickers set values, answer delivers camera and gallery results, and
 * submit or refused press Submit and confirm. lastSent and fields read the newest eventSend body
 * stored under "101" and index its dynafields by name. Tests that rewrite dynafields, workflows or
 * events rows do so before opening the form, so the form is built from the changed rows.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.FormActivity;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.interfaces.IdeaService;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The form job: the dashboard's workflow tile, a workflow (and an event), the form's fields, and
 * Submit, with the stand-in server in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

    /**
     * Runs once for the class, so all tests talk to the same server and its stored messages pile
     * up; tests therefore take the newest one or compare counts before and after.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void userFillsEveryFieldTypeAndTheServerStoresTheForm() throws Exception {
        // open returns only after the form's scroll view is visible, so every field view exists
        // before fill looks it up.
        FormActivity form = open(workflows(AppTestSupport.signIn()), R.id.Menu_list, "All Field Types");
        fill(form, 101, "Good stand");
        fill(form, 102, "Cotton");
        fill(form, 103, "Hubli");
        // Field 104's button opens a list dialog; ticking options 0 and 2 and confirming gives
        // "Meeting,Field Day", so the ticked labels are joined by a comma with no space.
        AppTestSupport.click(view(form, 104, R.id.btnSubForm));
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 2, 0);
        AppTestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        fill(form, 105, "Suresh");
        // The side button adds a second row to field 105; that row is child 1, and its text is
        // sent as "Neighbour Farmer2".
        AppTestSupport.click(view(form, 105, R.id.btnSubSide));
        ((TextView) row(form, 105, 1).findViewById(R.id.autocomplete)).setText("Mahesh");
        fill(form, 106, "12000");
        AppTestSupport.click(view(form, 107, R.id.btnDate));
        // Field 107 opens a time picker; 7 and 5 come out zero-padded as "07:05".
        pickTime(7, 5);
        AppTestSupport.click(view(form, 108, R.id.btnDate));
        // DatePickerDialog months start at zero, so month 2 is March and the sent value is
        // "05-03-2024" in day-month-year order.
        pickDate(2024, 2, 5);
        AppTestSupport.click(view(form, 109, R.id.btnDate));
        // Field 109 shows a date picker and then a time picker, so both are answered in turn and
        // sent together as "24-12-2024 16:30".
        pickDate(2024, 11, 24);
        pickTime(16, 30);
        // The picture is written to temp.jpg in external storage before the capture result is
        // delivered, because the result carries no data and the form must read the file; its sent
        // copy decodes 400 pixels wide.
        takePhoto(form, 111, picture(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), null));
        fill(form, 112, "ravi@example.com");
        fill(form, 113, "9876543210");
        fill(form, 114, "24680");
        fill(form, 115, "4321");
        fill(form, 116, "Red");
        sign(form, 117);
        // Source 1 picks from the gallery; the pick is answered with a file Uri of a QR image of
        // "BAG-0042", which must come back as "Bag Barcode", and the scanner fragment must close
        // once it has read it.
        DialogFragment scan = openScan(form, 118, 1);
        answer(form, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(
                picture(new File(form.getExternalFilesDir(null), "bag.png"), "BAG-0042"))));
        assertFalse(scan.isAdded());
        // The three levels of field 120 are chosen top-down: row 0 through edtLovValue, rows 1 and
        // 2 through avlov_edtlov.
        choose(view(form, 120, R.id.edtLovValue), "Karnataka");
        choose(row(form, 120, 1).findViewById(R.id.avlov_edtlov), "Anandpur");
        choose(row(form, 120, 2).findViewById(R.id.avlov_edtlov), "Rampur Block");
        // 18010 is a spinner found directly on the form; choosing "Corn" is what the test does
        // before it fills 1871 and 1996.
        select(form.findViewById(18010), "Corn");
        fill(form, 1871, "SX 7002");
        fill(form, 1996, "Retailer");
        // Choosing Rampur and Kalyanpur must also set the event-level talukId 401 and villageId
        // 4011 that are checked below.
        choose(view(form, 1860, R.id.avlov_edtlov), "Rampur");
        choose(view(form, 1861, R.id.avlov_edtlov), "Kalyanpur");

        // The dashboard comes back only when the form was accepted and closed.
        assertTrue(submit(form) instanceof DashBoardActivity);
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
        JsonObject event = lastSent();
        Map<String, JsonObject> fields = fields(event);
        String[] expected = {"Remarks", "Good stand", "Crop", "Cotton", "Nearest Market", "Hubli",
                "Activities Done", "Meeting,Field Day", "Neighbour Farmer1", "Suresh", "Neighbour Farmer2", "Mahesh",
                "Plants per Acre", "12000", "Visit Time", "07:05", "Sowing Date", "05-03-2024",
                "Next Visit", "24-12-2024 16:30", "Email", "ravi@example.com", "Alternate Phone", "9876543210",
                "Secret Code", "24680", "PIN", "4321", "Soil Type", "Red", "Bag Barcode", "BAG-0042",
                "State", "Karnataka", "District", "Anandpur", "Block", "Rampur Block", "Crop Grown", "Corn",
                "Corn Hybrid Sown", "SX 7002", "Corn Seed Source", "Retailer", "Taluk", "Rampur", "Village", "Kalyanpur"};
        // expected holds name and value pairs, so it steps by two; the field name is also the
        // assertion message, so a failure names the field.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], fields.get(expected[i]).get("value").getAsString());
        }
        assertEquals(400, Helper.decodeBase64(fields.get("Field Photo").get("pic").getAsString()).getWidth());
        assertNotNull(Helper.decodeBase64(fields.get("Farmer Signature").get("pic").getAsString()));
        assertEquals("401", event.get("talukId").getAsString());
        assertEquals("4011", event.get("villageId").getAsString());
        // The sent form is kept in savedjson and flagged isSend = 1.
        assertEquals(1, rows("SELECT * FROM savedjson WHERE isSend = 1 AND title = 'All Field Types'"));
    }

    @Test
    public void picturesAndBarcodesComeFromEitherSourceAndRowsStopAtTheirLimit() throws Exception {
        FormActivity form = open(workflows(AppTestSupport.signIn()), R.id.Menu_list, "All Field Types");
        fill(form, 101, "Rows");
        File photo = picture(new File(form.getExternalFilesDir(null), "gallery.png"), null);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo));
        AppTestSupport.click(view(form, 111, R.id.btnCapture));
        // Item 1 of the source dialog chooses the gallery, and item 0 takes a photo, as takePhoto
        // uses.
        pickItem(1);
        // The id 7 in this Uri has no effect, since Gallery answers every query with the same
        // file.
        answer(form, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("Image Selected", ((TextView) view(form, 111, R.id.btnCapture)).getText().toString());
        // Source 0 is the camera; scan.jpg is written before the result arrives with null data, so
        // the form reads it from the file.
        openScan(form, 118, 0);
        picture(new File(form.getExternalFilesDir(null), "scan.jpg"), "BAG-0077");
        answer(form, MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertEquals("Scanned", ((TextView) view(form, 118, R.id.lastbutton)).getText().toString());

        // Trace: A goes into row 0, whose tap adds row 1; B goes into row 1, whose tap adds row 2;
        // C goes into row 2, whose tap shows the limit toast, so field 105 holds at most three
        // rows.
        for (String name : new String[]{"A", "B", "C"}) {
            // getChildCount() - 1 is the index of the last row, the only one the loop types into.
            ViewGroup last = row(form, 105, ((ViewGroup) form.findViewById(105)).getChildCount() - 1);
            ((TextView) last.findViewById(R.id.autocomplete)).setText(name);
            AppTestSupport.click(last.findViewById(R.id.btnSubSide));
        }
        assertEquals("Maximum range added", ShadowToast.getTextOfLatestToast());
        // Tapping the side button of a row that is not last removes it; row 1 held "B", so C moves
        // up and is sent as "Neighbour Farmer2", with no "Neighbour Farmer3".
        AppTestSupport.click(row(form, 105, 1).findViewById(R.id.btnSubSide));

        submit(form);
        Map<String, JsonObject> fields = fields(lastSent());
        assertEquals("A", fields.get("Neighbour Farmer1").get("value").getAsString());
        assertEquals("C", fields.get("Neighbour Farmer2").get("value").getAsString());
        assertFalse(fields.containsKey("Neighbour Farmer3"));
        assertEquals(400, Helper.decodeBase64(fields.get("Field Photo").get("pic").getAsString()).getWidth());
        assertEquals("BAG-0077", fields.get("Bag Barcode").get("value").getAsString());
    }

    @Test
    public void emptyMandatoryFieldsShortTextsAndNumbersOutOfRangeAreRefused() throws Exception {
        FormActivity form = open(workflows(AppTestSupport.signIn()), R.id.Menu_list, "All Field Types");
        // With nothing filled, the first refusal names Remarks.
        refused(form, "Please fill valid details for Remarks");
        fill(form, 101, "Checked");
        fill(form, 106, "500");
        // 500 is below the 1000 to 40000 range; the expected toast keeps the app's spacing
        // exactly, double spaces and the missing space before "Range" included.
        refused(form, "Please enter a valid data  Plants per AcreRange Between  1000  to  40000");
        // 40000 is accepted, so the upper bound counts as inside the range.
        fill(form, 106, "40000");
        fill(form, 115, "12");
        // "12" is refused for PIN, while an emptied PIN passes on submit, so PIN is checked only
        // when something is in it.
        refused(form, "Please fill valid details for PIN");
        fill(form, 115, "");

        submit(form);
        Map<String, JsonObject> fields = fields(lastSent());
        assertEquals("Checked", fields.get("Remarks").get("value").getAsString());
        assertEquals("40000", fields.get("Plants per Acre").get("value").getAsString());
        assertEquals("", fields.get("PIN").get("value").getAsString());
        // A date that was never picked is sent as an empty string.
        assertEquals("", fields.get("Sowing Date").get("value").getAsString());
    }

    @Test
    public void textMatchingNoChoiceIsClearedWhenTheUserLeavesTheField() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // Nearest Market offers exactly 30 markets.
        Idea.getDataBase().execSQL("UPDATE dynafields SET fieldValues = replace(fieldValues, ',\"Yadgir\",\"Yelburga\"', '') WHERE id = 103");
        FormActivity form = open(workflows(dashboard), R.id.Menu_list, "All Field Types");
        // The state is chosen first so that the district row below is checked with a state in
        // place.
        choose(view(form, 120, R.id.edtLovValue), "Karnataka");
        // "Hublii" is near the offered "Hubli" but not equal to it, and the field ends up empty
        // when focus leaves.
        assertEquals("", leave(view(form, 103, R.id.autocomplete), "Hublii"));
        assertEquals("", leave(view(form, 116, R.id.avlov_edtlov), "Clay"));
        assertEquals("", leave(row(form, 120, 1).findViewById(R.id.avlov_edtlov), "Anand"));
    }

    @Test
    public void aMultiRowSubsetSendsItsChosenEntrySkipsUnknownIdsAndRefusesAnEmptyMandatoryField() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // Crop Grown becomes a multi-row subset; id 999 has no details.
        Idea.getDataBase().execSQL("UPDATE dynafields SET isMultiField = '1', ssVal = '1803S,999S,116S,999,108M' WHERE id = 1801");
        // 1803 now lists 1871 and 1996 plus the unknown 999, which the form must skip without
        // failing.
        Idea.getDataBase().execSQL("UPDATE dynafields SET ssVal = '1871,1996,999' WHERE id = 1803");
        FormActivity form = open(workflows(dashboard), R.id.Menu_list, "All Field Types");
        fill(form, 101, "Subset");
        select(form.findViewById(18010), "Corn");
        // The subset's row value is sent with a row-number suffix, so "Soil Type" arrives as "Crop
        // Grown1" and brings a "Soil Type1" field.
        select(form.findViewById(18010), "Soil Type");
        // With "Soil Type" chosen, the subset's Sowing Date is expected to be refused while it is
        // still empty.
        refused(form, "Please fill valid details for Sowing Date");
        // Field 108 is looked up inside field 1801's view, because the subset builds its own copy
        // of the field.
        AppTestSupport.click(form.findViewById(1801).findViewById(108).findViewById(R.id.btnDate));
        // Month 5 is June with zero-based months, giving "01-06-2024".
        pickDate(2024, 5, 1);

        submit(form);
        Map<String, JsonObject> fields = fields(lastSent());
        assertEquals("Soil Type", fields.get("Crop Grown1").get("value").getAsString());
        assertTrue(fields.containsKey("Soil Type1"));
        assertEquals("01-06-2024", fields.get("Sowing Date1").get("value").getAsString());
    }

    @Test
    public void salesAndIrrigationSharesMustMakeAHundredAndAcreageFitTheLandHolding() throws Exception {
        Activity events = tapRow(workflows(AppTestSupport.signIn()), R.id.Menu_list, "Farmer Meeting");
        FormActivity form = open(events, R.id.a_event_lst_menu, "Crop Details");
        fillCropDetails(form, "9876500100");
        fill(form, 269, "50");
        fill(form, 270, "30");
        fill(form, 271, "10");
        // 50 + 30 + 10 = 90, which the dialog reports as "Actual = 90.0%"; setting 271 to 20
        // brings the total to 100.
        refusedWithDialog(form, "Solvarix/Others/Comp. Sales % :Expected =100% \n Actual = 90.0%");
        fill(form, 271, "20");
        fill(form, 267, "60");
        fill(form, 268, "30");
        // 60 + 30 = 90 for fields 267 and 268, so this share check fails in the same way.
        refusedWithDialog(form, "% of Crop under Irrigation and % of crop under Rain fed should be 100%");

        // Back closes the form and returns to the same events screen, which is reused for the next
        // open.
        form.onBackPressed();
        form = open(events, R.id.a_event_lst_menu, "Farmer Registration");
        fillFarmerRegistration(form, "9876500100");
        fill(form, 346, "6");
        fill(form, 348, "5");
        // Acreages of 6 and 5 in fields 346 and 348 are expected to be refused against the 10 that
        // fillFarmerRegistration puts in field 344; the toast text keeps its leading and trailing
        // spaces.
        refused(form, " acreage should be <=land holding ");
    }

    @Test
    public void aLocalDuplicateIsRefusedAndANewFormKeepsASearchRecord() throws Exception {
        FormActivity form = open(workflows(AppTestSupport.signIn()), R.id.Menu_list, "Retailer");
        fill(form, 1860, "Rampur");
        fill(form, 1861, "Kalyanpur");
        fill(form, 294, "Patil Agro Centre");
        fill(form, 320, "9876511111");
        int toasts = ShadowToast.shownToastCount();
        refused(form, "Same data already exists");
        // Exactly one new toast proves the refusal shows a single message.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Changing only the mobile number makes the record new, so it is sent.
        fill(form, 320, "9876533333");
        DashBoardActivity dashboard = (DashBoardActivity) submit(form);
        String uniqueId = lastSent().get("uniqueId").getAsString();
        // The search table must hold exactly one entry for key 320 with the new number, linked
        // through searchMaster to event 22, callType 0 and the uniqueId just sent.
        assertEquals(1, rows("SELECT * FROM search s JOIN searchMaster sm ON s.uId = sm.smid WHERE sm.eventId = '22'"
                + " AND sm.callType = '0' AND sm.uniqueId = '" + uniqueId + "' AND s.key = '320' AND s.value = '9876533333'"));

        Activity events = tapRow(workflows(dashboard), R.id.Menu_list, "Farmer Meeting");
        form = open(events, R.id.a_event_lst_menu, "Farmer Registration");
        // 9876500001 is expected to match a record the app already holds, so this registration is
        // refused.
        fillFarmerRegistration(form, "9876500001");
        refused(form, "Same data already exists");

        form.onBackPressed();
        form = open(events, R.id.a_event_lst_menu, "Crop Details");
        fillCropDetails(form, "9876500200");
        dashboard = (DashBoardActivity) submit(form);
        events = tapRow(workflows(dashboard), R.id.Menu_list, "Farmer Meeting");
        form = open(events, R.id.a_event_lst_menu, "Crop Details");
        fillCropDetails(form, "9876500200");
        // The first Crop Details with 9876500200 was sent; the same entry again is refused, so
        // records the app stored itself count as duplicates.
        refused(form, "Same data already exists");
    }

    @Test
    public void workflowsAndEventsWithATrailingSpaceOrNoNameAreListed() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // The CASE touches only workflows 2 and 4 and leaves every other name as it was.
        Idea.getDataBase().execSQL("UPDATE workflows SET name = CASE id WHEN '2' THEN 'Retailer ' WHEN '4' THEN '' ELSE name END");
        Idea.getDataBase().execSQL("UPDATE events SET name = CASE id WHEN '1120' THEN '' WHEN '1137' THEN 'Visit ' ELSE name END");
        // Names are compared exactly, so the trailing space must survive into the list.
        assertTrue(names(workflows(dashboard), R.id.Menu_list).containsAll(Arrays.asList("", "Retailer ")));
        // Farmer Meeting's name is unchanged, so it can still be found by name.
        Activity events = tapRow(workflows(dashboard), R.id.Menu_list, "Farmer Meeting");
        assertTrue(names(events, R.id.a_event_lst_menu).containsAll(Arrays.asList("", "Visit ")));
    }

    @Test
    public void aFormOpenedWithItsEventAloneIsSent() throws Exception {
        AppTestSupport.signIn();
        // The events row with id 1200 goes in as the "EventsModel" extra, so the form opens
        // without passing through any list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormActivity.class)
                .putExtra("EventsModel", new FormDataService().getEvents(" WHERE id = 1200"));
        // setup() runs the activity through create, start and resume; the wait below is the same
        // one open uses.
        final FormActivity form = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> form.findViewById(R.id.a_scroll_form).getVisibility() == View.VISIBLE);
        fill(form, 101, "Event alone");

        assertTrue(submit(form) instanceof DashBoardActivity);
        assertEquals("Event alone", fields(lastSent()).get("Remarks").get("value").getAsString());
    }

    @Test
    public void withTheServerUnreachableTheFormIsKeptUnsentForSync() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // Requests now go to an unreachable loopback address, so every call fails.
        Idea.Iservice = Idea.mRetrofit.newBuilder().baseUrl("http://127.0.0.1:1/ideaMobileApp/").build()
                .create(IdeaService.class);
        FormActivity form = open(workflows(dashboard), R.id.Menu_list, "All Field Types");
        fill(form, 101, "Offline");
        int sent = AppTestSupport.server().sent("101", "eventSend").size();

        assertTrue(submit(form) instanceof DashBoardActivity);
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppTestSupport.server().sent("101", "eventSend").size());
        // The form is kept with isSend = 0, and its json holds "eventSend" followed by the typed
        // "Offline", so it can be sent later.
        assertEquals(1, rows("SELECT * FROM savedjson WHERE isSend = 0 AND json LIKE '%\"eventSend\"%Offline%'"));
    }

    // ---- the user's steps ----

    private static Activity workflows(DashBoardActivity dashboard) throws Exception {
        // Tapping the workflow tile starts the list screen, which next returns once the dashboard
        // has started it.
        AppTestSupport.click(dashboard.findViewById(R.id.workflowLay));
        return AppTestSupport.next(dashboard);
    }

    /** Taps the row of the list that shows name, and returns the screen it opens. */
    private static Activity tapRow(Activity list, int listId, String name) throws Exception {
        ListView view = list.findViewById(listId);
        // Rows are built from the adapter instead of taken from the ListView's children, so rows
        // that are not on screen are checked too.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            if (name.equals(((TextView) row.findViewById(R.id.menuName)).getText().toString())) {
                // performItemClick runs the list's item listener the same way a tap does.
                view.performItemClick(row, i, 0);
                return AppTestSupport.next(list);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The names the list's rows show. */
    private static List<String> names(Activity list, int listId) {
        ListView view = list.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.menuName)).getText().toString());
        }
        return names;
    }

    /** Taps a workflow or an event and waits until its form shows its fields. */
    private static FormActivity open(Activity list, int listId, String name) throws Exception {
        final FormActivity form = (FormActivity) tapRow(list, listId, name);
        // waitUntil polls until the scroll view is visible, which the form shows only after
        // building its fields.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.a_scroll_form).getVisibility() == View.VISIBLE;
            }
        });
        return form;
    }

    private static <T extends View> T view(Activity form, int fieldId, int viewId) {
        // The field id finds the field's container and the view id is searched inside it, so the
        // same child id in different fields is told apart; a missing child gives null.
        return form.findViewById(fieldId).findViewById(viewId);
    }

    /** Row i of a multi-row field or of a hierarchy. */
    private static ViewGroup row(Activity form, int fieldId, int i) {
        // Child 0 is the first row; the cast fails when the field's view is not a ViewGroup.
        return (ViewGroup) ((ViewGroup) form.findViewById(fieldId)).getChildAt(i);
    }

    /** Picks the item of the field's spinner, or types the value into its text box. */
    private static void fill(Activity form, int fieldId, String value) {
        Spinner spinner = view(form, fieldId, R.id.spinnerPlain);
        // A spinner is used only when it exists and is visible; otherwise the autocomplete box is
        // used, and avlov_edtlov when there is no autocomplete box.
        if (spinner != null && spinner.getVisibility() == View.VISIBLE) {
            select(spinner, value);
            return;
        }
        TextView text = view(form, fieldId, R.id.autocomplete);
        ((TextView) (text != null ? text : view(form, fieldId, R.id.avlov_edtlov))).setText(value);
    }

    private static void fillFarmerRegistration(Activity form, String mobile) {
        fill(form, 1860, "Rampur");
        fill(form, 1861, "Kalyanpur");
        fill(form, 223, "Suresh Patil");
        fill(form, 224, mobile);
        fill(form, 344, "10");
    }

    private static void fillCropDetails(Activity form, String mobile) {
        fill(form, 1860, "Rampur");
        fill(form, 224, mobile);
        fill(form, 222, "Demo");
        fill(form, 357, "2024");
        fill(form, 1807, "Kharif");
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched on their toString text, exactly.
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // Idling lets the selection listener run before the next step looks at the form.
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Types the text into a field and moves on, and returns the text the field keeps. */
    private static String leave(TextView field, String text) {
        field.requestFocus();
        field.setText(text);
        // Clearing focus triggers the field's focus-change handling, and idling runs any work it
        // posts, so the returned text shows what the field kept.
        field.clearFocus();
        idle();
        return field.getText().toString();
    }

    /** Types the text into a suggestion field and taps the suggestion. */
    private static void choose(AutoCompleteTextView field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
        field.showDropDown();
        idle();
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(0);
        idle();
    }

    private static void pickDate(int year, int month, int day) {
        // The latest dialog must be a date picker, or the cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        AppTestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        AppTestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps an item of the latest list dialog, such as "Take Photo" or "Choose from Gallery". */
    private static void pickItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        // Idling lets the dialog's choice start its request before answer looks for it.
        idle();
    }

    /** Takes a picture with the device's camera app, which writes it where the form asked. */
    private static void takePhoto(FormActivity form, int fieldId, File written) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE means a lookup for a capture app
        // finds one.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AppTestSupport.click(view(form, fieldId, R.id.btnCapture));
        pickItem(0);
        // The capture result carries no data, so the form has to read the picture from the file it
        // named.
        answer(form, MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertEquals("Image Captured", ((TextView) view(form, fieldId, R.id.btnCapture)).getText().toString());
    }

    private static void sign(FormActivity form, int fieldId) {
        AppTestSupport.click(view(form, fieldId, R.id.btnCapture));
        // The signature pad is the fragment tagged "Get", the tag openScan also uses.
        DialogFragment pad = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Get");
        View canvas = ((ViewGroup) pad.getView().findViewById(R.id.canvas_container)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // One stroke from (20, 20) to (120, 90) over 100 ms, down, move and up, so the pad holds a
        // drawing before it is saved.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        AppTestSupport.click(pad.getView().findViewById(R.id.btn_save));
        assertEquals("Signature Captured", ((TextView) view(form, fieldId, R.id.btnCapture)).getText().toString());
    }

    /** Opens the scanner of a barcode field and picks the picture's source (0 camera, 1 gallery). */
    private static DialogFragment openScan(FormActivity form, int fieldId, int source) {
        AppTestSupport.click(view(form, fieldId, R.id.lastbutton));
        DialogFragment scan = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Get");
        // btn_pick opens the source list that pickItem answers with 0 for the camera or 1 for the
        // gallery.
        AppTestSupport.click(scan.getView().findViewById(R.id.btn_pick));
        pickItem(source);
        return scan;
    }

    /** Answers the screen's request to another app (camera, gallery) with a result, as the system does. */
    private static void answer(Activity form, String action, Intent result) {
        Intent request;
        // Started activities are skipped until one has the wanted action; if none does, request
        // ends up null and getAction throws.
        do {
            request = shadowOf(form).getNextStartedActivity();
        } while (!action.equals(request.getAction()));
        // receiveResult delivers RESULT_OK with the given data to the activity's result handler.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    /** Taps Submit and Yes, and returns the screen that opens after the form is sent or saved. */
    private static Activity submit(FormActivity form) throws Exception {
        confirmSubmit(form);
        return AppTestSupport.next(form);
    }

    private static void confirmSubmit(FormActivity form) {
        // The Submit button is taken to be the last child of the view that holds a_lay_form.
        ViewGroup content = (ViewGroup) form.findViewById(R.id.a_lay_form).getParent();
        AppTestSupport.click(content.getChildAt(content.getChildCount() - 1));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the message makes the test fail at once when a different dialog has opened.
        assertEquals("Do you want to Submit?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        AppTestSupport.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Submits and expects the toast, with nothing sent and the form still open. */
    private static void refused(FormActivity form, String toast) throws Exception {
        // Counting before and after proves a refused submit sends nothing to the server.
        int sent = AppTestSupport.server().sent("101", "eventSend").size();
        confirmSubmit(form);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppTestSupport.server().sent("101", "eventSend").size());
        assertFalse(form.isFinishing());
    }

    /**
     * Used when the refusal comes as a dialog instead of a toast; tapping its positive button
     * dismisses it, and only the still-open form is checked, not the send count.
     */
    private static void refusedWithDialog(FormActivity form, String message) throws Exception {
        confirmSubmit(form);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppTestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(form.isFinishing());
    }

    // ---- what the app and the server hold ----

    private static void idle() {
        // Runs every task waiting on the main looper, so posted UI work finishes before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(String query) {
        // Counts the rows the raw query returns; the queries here are built by string
        // concatenation.
        return new DBHelper().getDataCount(query);
    }

    /** The eventData of the latest form the stand-in stored for Ravi. */
    private static JsonObject lastSent() throws Exception {
        List<JsonObject> sent = AppTestSupport.server().sent("101", "eventSend");
        // The last element is the newest message; an empty list throws.
        return sent.get(sent.size() - 1).getAsJsonObject("eventData");
    }

    private static Map<String, JsonObject> fields(JsonObject event) {
        Map<String, JsonObject> fields = new HashMap<>();
        // Keyed by each field's "name"; if a name repeats, the later field wins.
        for (JsonElement field : event.getAsJsonArray("dynafields")) {
            fields.put(field.getAsJsonObject().get("name").getAsString(), field.getAsJsonObject());
        }
        return fields;
    }

    /** A 400 x 400 picture: a QR code of the text, or a plain gradient for null. */
    private static File picture(File file, String qrText) throws Exception {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // QRCodeWriter does not accept null, so "-" is encoded even when the gradient is wanted
        // and the code is not used.
        BitMatrix code = new QRCodeWriter().encode(qrText == null ? "-" : qrText, BarcodeFormat.QR_CODE, 400, 400);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // The gradient adds x * 255 / 400 to 0x2E7D32, from nothing at x = 0 to 254 at x =
                // 399, which carries into the green byte and gives 0x2E7E30; QR modules are black
                // on white.
                image.setRGB(x, y, qrText == null ? 0x2E7D32 + x * 255 / 400 : code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Creates the parent folders, so the write succeeds in external storage and in the app's
        // files folder alike.
        file.getParentFile().mkdirs();
        // ImageIO writes PNG data whatever the file name says, temp.jpg and scan.jpg included.
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The device's picture gallery: every picture it lists is the one file. */
    private static class Gallery extends ContentProvider {
        private final File picture;

        Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
