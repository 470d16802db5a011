/*
 * Drives the app end to end under Robolectric: each test signs in through AppTestSupport, walks
 * the dashboard tiles and list rows, and checks list badges, spinner contents, toasts, what the
 * test server received and which alarms were scheduled. tile and open tap a view, then wait for
 * the activity it starts and build it, so each step returns the next screen. rows reads a list
 * into an ordered name-to-badge map, and open and reusedBadge use that map to find a row's
 * position. Three enquiries are added to the server before the tests and set to status 6 after
 * them; the real spinner-selection property is set for the same span.
 */
package com.solvarix.india.idea;

import static com.solvarix.india.idea.AppTestSupport.click;
import static com.solvarix.india.idea.AppTestSupport.next;
import static com.solvarix.india.idea.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.DekalbActivity;
import com.solvarix.india.idea.activity.FollowUpActivity;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.interfaces.IdeaService;
import com.solvarix.india.idea.utils.Idea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.server.IdeaStubServer;

/** Leads, complaints and follow-ups down to the enquiry, its update, history and call, and the follow-up alarm. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryJobTest {
    /** This class's enquiries: a grower with two (Sitapur) and one to update (Nandgaon). */
    private static final String[][] ADDED = {{"5911", "31911", "Dinesh Rao", "409", "Sitapur", "Ganeshpur"},
            {"5912", "31912", "Dinesh Rao", "409", "Sitapur", "Ganeshpur"}, {"5921", "31921", "Gopal Jain", "410", "Nandgaon", "Rajpur"}};
    private static IdeaStubServer server;

    @BeforeClass
    public static void addEnquiries() throws Exception {
        // Runs before any test creates its application, so the idea.server property already points
        // at this server when the app starts.
        server = AppTestSupport.server();
        // The app's own setSelection calls act as on a device: the listener hears only a change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        for (String[] e : ADDED) {
            // Status "0" puts them among the open leads, so the Sitapur badge in the lead test and
            // the Nandgaon enquiry in the save test can find them.
            server.addEnquiry("101", enquiry(e, "0"));
        }
    }

    /** Leaves them invalid (statusId 6), so they count nowhere for other tests. */
    @AfterClass
    public static void retireEnquiries() {
        // Cleared so later test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        for (String[] e : ADDED) {
            // Sent again under the same ids with status 6.
            server.addEnquiry("101", enquiry(e, "6"));
        }
    }

    /**
     * Maps the six array columns, in order, onto the server's keys; for example, {"5921", "31921",
     * …} gives id 5921, interactionId 31921 and growerId G5921.
     */
    private static JsonObject enquiry(String[] e, String statusId) {
        JsonObject row = new JsonObject();
        String[] keys = {"id", "interactionId", "growerName", "talukId", "taluk", "village"};
        for (int i = 0; i < keys.length; i++) {
            row.addProperty(keys[i], e[i]);
        }
        row.addProperty("growerId", "G" + e[0]);
        row.addProperty("statusId", statusId);
        return row;
    }

    @Test
    public void leadsLeadFromTaluksThroughVillagesAndFarmersToTheEnquiry() throws Exception {
        // tile taps the dashboard's lead tile and returns the taluk list it starts.
        Activity leads = tile(signIn(), R.id.leadLay);
        Map<String, String> taluks = rows(leads, R.id.interaction_list);
        // Looked up one by one, so other taluks in the list do not affect these checks.
        assertEquals("2", taluks.get("Rampur"));
        assertEquals("1", taluks.get("Devgiri"));
        // Each open taps a row by name and returns the screen it starts: taluks, then villages,
        // then farmers, then the enquiry.
        Activity villages = open(leads, R.id.interaction_list, "Rampur");
        assertEquals(Map.of("Kalyanpur", "1", "Motipura", "1"), rows(villages, R.id.Lead_List));
        Activity farmers = open(villages, R.id.Lead_List, "Kalyanpur");
        assertEquals(Map.of("Suresh Patil", "1"), rows(farmers, R.id.farmerlist));
        Activity enquiry = open(farmers, R.id.farmerlist, "Suresh Patil");
        assertEquals("31001", text(enquiry, R.id.interactionId));

        // A grower with two enquiries lists his interactions first.
        farmers = open(open(leads, R.id.interaction_list, "Sitapur"), R.id.Lead_List, "Ganeshpur");
        // Two, because the enquiries 5911 and 5912 added above share the same grower, taluk and
        // village.
        assertEquals(Map.of("Dinesh Rao", "2"), rows(farmers, R.id.farmerlist));
        // For a grower with two enquiries, the tap opens an interaction list keyed by interaction
        // id rather than the enquiry itself.
        Activity interactions = open(farmers, R.id.farmerlist, "Dinesh Rao");
        assertEquals(Map.of("31911", "1", "31912", "1"), rows(interactions, R.id.interaction_list));
        enquiry = open(interactions, R.id.interaction_list, "31912");
        assertEquals("31912", text(enquiry, R.id.interactionId));
        assertEquals("Dinesh Rao", text(enquiry, R.id.growerName));

        // A row reused, as a scrolled list does, for a taluk or village with no open lead left shows no count.
        Idea.getDataBase().execSQL("UPDATE detEnq SET statusId = '1' WHERE talukId = '402' OR village = 'Motipura'");
        // Binds Devgiri into the row view built for Rampur, which showed a count; an empty badge
        // shows that the adapter clears the old count rather than leaving it in the reused view.
        assertEquals("", reusedBadge(leads, R.id.interaction_list, "Rampur", "Devgiri"));
        assertEquals("", reusedBadge(villages, R.id.Lead_List, "Kalyanpur", "Motipura"));
    }

    /** A taluk that counts no enquiry (one without a taluk id) opens the farmers with its own grower. */
    @Test
    public void aTalukWithoutCountedLeadsPassesItsOwnGrower() throws Exception {
        DashBoardActivity dashboard = signIn();
        // Enquiry 5931 has a null talukId; enquiry 5932 lies in taluk 409.
        for (String[] row : new String[][]{{"5931", null}, {"5932", "409"}}) {
            ContentValues lead = new ContentValues();
            lead.put("id", row[0]);
            // Gives interaction ids such as 35931 and grower ids such as G5931, which the
            // assertions below expect.
            lead.put("interactionId", "3" + row[0]);
            lead.put("growerId", "G" + row[0]);
            lead.put("talukId", row[1]);
            lead.put("typeId", "1");
            lead.put("statusId", "0");
            lead.put("historyId", "0");
            Idea.getDataBase().insert("detEnq", null, lead);
        }
        Activity leads = tile(dashboard, R.id.leadLay);
        ListView list = leads.findViewById(R.id.interaction_list);
        // The taluk without an id is listed with an empty name, so indexOf("") finds its position.
        int i = new ArrayList<>(rows(leads, R.id.interaction_list).keySet()).indexOf("");
        // Taps the row without calling open, so the test reads the intent rather than starting the
        // farmers screen.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent farmers = shadowOf(leads).getNextStartedActivity();
        // Both extras come from enquiry 5931 itself.
        assertEquals("G5931", farmers.getStringExtra("growerId"));
        assertEquals("35931", farmers.getStringExtra("interactionId"));
    }

    @Test
    public void complaintsLeadFromTaluksToTheEnquiry() throws Exception {
        Activity complaints = tile(signIn(), R.id.complaint_lay);
        // Map.equals ignores order, so only the names and badges are compared.
        assertEquals(Map.of("Devgiri", "1", "Rampur", "1"), rows(complaints, R.id.complaints_list));
        Activity villages = open(complaints, R.id.complaints_list, "Devgiri");
        assertEquals(Map.of("Hirapur", "1"), rows(villages, R.id.Lead_List));
        Activity enquiry = open(open(villages, R.id.Lead_List, "Hirapur"), R.id.farmerlist, "Vijay Kumar");
        assertEquals("31102", text(enquiry, R.id.interactionId));
    }

    @Test
    public void aFollowUpSaveUpdatesTheEnquiryThroughTheServerOffTheMainThread() throws Exception {
        DashBoardActivity dashboard = signIn();
        // Read before the save, so the later checks compare differences and do not depend on how
        // many leads the data holds.
        int leads = Integer.parseInt(text(dashboard, R.id.count_lead));
        int followUps = Integer.parseInt(text(dashboard, R.id.count_follow));
        // Opens enquiry 5921, added in addEnquiries, so the update leaves the seed enquiries that
        // other tests count untouched.
        Activity enquiry = open(open(open(tile(dashboard, R.id.leadLay), R.id.interaction_list, "Nandgaon"),
                R.id.Lead_List, "Rajpur"), R.id.farmerlist, "Gopal Jain");
        choose(enquiry, R.id.spinner_status, "Followup");
        // Picks tomorrow at 10:00.
        followUp(enquiry, 1, 10);
        // watch(false) records calls made on the main thread without failing any of them.
        List<String> onMain = watch(false);
        click(enquiry.findViewById(R.id.btn_Save));
        // next waits until the save starts the dashboard.
        DashBoardActivity after = next(enquiry);
        // Empty: no server call ran on the main thread during the save.
        assertEquals(List.of(), onMain);
        // The last enquiryMdoData body sent for user 101 is the one this save produced.
        List<JsonObject> sent = server.sent("101", "enquiryMdoData");
        JsonObject data = sent.get(sent.size() - 1).getAsJsonObject("data");
        assertEquals("5921", data.get("id").getAsString());
        assertEquals("1", data.get("statusId").getAsString());
        // The follow-up date is sent as a date only, in dd-MM-yyyy, the format day produces.
        assertEquals(day(1), data.get("followupDate").getAsString());
        // The pull brings the enquiry back as a follow-up, and no other enquiry is lost.
        assertEquals(String.valueOf(leads - 1), text(after, R.id.count_lead));
        assertEquals(String.valueOf(followUps + 1), text(after, R.id.count_follow));
        Map<String, String> taluks = rows(tile(after, R.id.layout_follow), R.id.follow_up_lead_list);
        assertEquals("1", taluks.get("Nandgaon"));
        // Devgiri is checked so that the follow-up already listed there is shown to survive the
        // pull.
        assertEquals("1", taluks.get("Devgiri"));
    }

    @Test
    public void aFollowUpAlarmOpensTheDashboardAlertUntilTheTileIsTapped() throws Exception {
        DashBoardActivity dashboard = signIn();
        // Two days ahead at 08:30, in the same dd-MM-yyyy HH:mm form as the stored dates.
        String later = day(2) + " 08:30";
        for (String date : new String[]{"01-01-2020 10:00", later}) {
            // One date in the past and one in the future; the assertion below expects an alarm
            // only for the future one.
            Idea.getDataBase().execSQL("INSERT INTO followupDate (followdate) VALUES (?)", new Object[]{date});
        }
        Activity enquiry = open(open(open(tile(dashboard, R.id.layout_follow), R.id.follow_up_complaint_list, "Rampur"),
                R.id.Lead_List, "Motipura"), R.id.farmerlist, "Kiran Desai");
        choose(enquiry, R.id.spinner_status, "Followup");
        // Tomorrow at 09:00, which the loop below picks out by its ending.
        followUp(enquiry, 1, 9);
        click(enquiry.findViewById(R.id.btn_Save));
        // next waits for the save to finish and start the dashboard.
        next(enquiry);

        Application app = RuntimeEnvironment.getApplication();
        Set<String> dates = new HashSet<>();
        ShadowAlarmManager.ScheduledAlarm tomorrow = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            String date = shadowOf(alarm.operation).getSavedIntent().getStringExtra("alertdate");
            // The ternary applies to the whole && condition, and dates.add returns false for a
            // repeated date, so tomorrow is taken from the first alarm of a new date that ends in
            // 09:00.
            tomorrow = dates.add(date) && date.endsWith("09:00") ? alarm : tomorrow;
        }
        // Set equality: exactly these two dates, with the past date absent and any duplicate
        // alarms collapsed.
        assertEquals(Set.of(day(1) + " 09:00", later), dates);

        // Fires tomorrow's PendingIntent as the AlarmManager would; idle then runs what it sends,
        // which starts the dashboard.
        tomorrow.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the dashboard from the intent the alarm started, so the alert comes from that
        // intent.
        ActivityController<DashBoardActivity> alerted = Robolectric.buildActivity(DashBoardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TextView text = alerted.get().findViewById(R.id.alerttext_red);
        // While the alert is on, the label reads "FollowUp !" in red, the follow-up tile blinks
        // without end and the phone vibrates.
        assertEquals("FollowUp !", text.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.background_red), text.getCurrentTextColor());
        assertEquals(Animation.INFINITE, alerted.get().findViewById(R.id.layout_follow).getAnimation().getRepeatCount());
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Tapping the tile opens the follow-up list.
        assertTrue(tile(alerted.get(), R.id.layout_follow) instanceof FollowUpActivity);
        // Pausing and resuming, as when the user comes back, shows the cleared alert: plain text
        // in black and no vibration.
        alerted.pause().resume();
        assertEquals("FollowUp ", text.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.text_black), text.getCurrentTextColor());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void historyListsThePastOfTheEnquiryAndTheCallIconDials() throws Exception {
        Activity villages = open(tile(signIn(), R.id.leadLay), R.id.interaction_list, "Rampur");
        Activity enquiry = open(open(villages, R.id.Lead_List, "Kalyanpur"), R.id.farmerlist, "Suresh Patil");
        click(enquiry.findViewById(R.id.btn_history));
        // The history opens in a dialog; its list is read from the latest dialog.
        ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.lstHistoryDetails);
        assertEquals(2, history.getAdapter().getCount());
        // The first entry begins with the interaction id of the history record.
        assertTrue(text(history.getAdapter().getView(0, null, history), R.id.workflow_value).startsWith("InteractionId: 3090"));

        enquiry = open(open(villages, R.id.Lead_List, "Motipura"), R.id.farmerlist, "Mahesh Gowda");
        click(enquiry.findViewById(R.id.btn_history));
        // A grower with no history gets only a toast.
        assertEquals("No History found ", ShadowToast.getTextOfLatestToast());
        // With CALL_PHONE denied, tapping the call icon requests that permission and starts no
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(enquiry.findViewById(R.id.growerCall));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(enquiry).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(enquiry).getNextStartedActivity().getAction()));
        // Grants the permissions again, CALL_PHONE among them.
        AppTestSupport.grantPermissions();
        click(enquiry.findViewById(R.id.growerCall));
        Intent call = shadowOf(enquiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Dials the grower's number as a tel: URI.
        assertEquals("tel:9876500002", call.getDataString());
    }

    @Test
    public void theStatusesAndReasonsOfferedFollowTheEnquiryType() throws Exception {
        signIn();
        // typeId "1" opens the screen as a lead.
        Activity lead = enquiry("1", "Suresh Patil");
        assertEquals(List.of("Select Status", "Followup", "Solvarix Purchased", "Solvarix Not Purchased", "Invalid"),
                items(lead, R.id.spinner_status));
        // Choosing a status refills the reason spinner with that status's reasons.
        choose(lead, R.id.spinner_status, "Solvarix Not Purchased");
        assertEquals(List.of("Select Reason", "Purchased Competition", "Need Demo", "Refer Testimonial", "Not Seen Performance",
                "Price Too High", "Seed Not Available", "Prefers Own Seed", "Late Sowing", "Low Rainfall", "Other"),
                items(lead, R.id.spinner_reason));
        choose(lead, R.id.spinner_status, "Solvarix Purchased");
        assertEquals(View.VISIBLE, lead.findViewById(R.id.lay_hybridOne).getVisibility());
        // Choosing a purchase shows the hybrid section, whose autocomplete offers SX 7001 first.
        assertEquals("SX 7001", ((AutoCompleteTextView) lead.findViewById(R.id.select_hybrid)).getAdapter().getItem(0));

        // typeId "2" opens a complaint, which has its own statuses.
        Activity complaint = enquiry("2", "Anil Reddy");
        assertEquals(List.of("Select Status", "Followup", "Open", "Closed", "Invalid"), items(complaint, R.id.spinner_status));
        choose(complaint, R.id.spinner_status, "Open");
        assertEquals(List.of("Select Reason", "Solution Offered - Not satisfied", "Potential Legal Case"),
                items(complaint, R.id.spinner_reason));
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.lay_severity).getVisibility());
        // Choosing Open shows the severity field, filled with High.
        assertEquals("High", text(complaint, R.id.edttext_severity));
        choose(complaint, R.id.spinner_status, "Closed");
        assertEquals(List.of("Select Reason", "Closed with replacement", "Closed Without Seed Replacement"),
                items(complaint, R.id.spinner_reason));
    }

    @Test
    public void saveNamesWhatIsMissingAndKeepsTheEnquiryWhenTheServerDoesNotAnswer() throws Exception {
        signIn();
        // Counted first; the check after the validation steps shows that none of the refused saves
        // reached the server.
        int sent = server.sent("101", "enquiryMdoData").size();
        Activity lead = enquiry("1", "Suresh Patil");
        View save = lead.findViewById(R.id.btn_Save);
        // Each assertSaveSays taps save and compares the latest toast exactly, trailing spaces
        // included.
        assertSaveSays("Please select status  ", save);
        choose(lead, R.id.spinner_status, "Followup");
        assertSaveSays("Please select FollowUp date ", save);
        // A date one day back is refused, and the date button keeps its prompt, so save still asks
        // for a date.
        followUp(lead, -1, 10);
        assertEquals("Please select date and time after current date and time", ShadowToast.getTextOfLatestToast());
        assertEquals("SELECT DATE AND TIME", text(lead, R.id.btn_Date));
        assertSaveSays("Please select FollowUp date ", save);
        choose(lead, R.id.spinner_status, "Solvarix Purchased");
        assertSaveSays("Please fill all detials for status Solvarix Purchased", save);
        ((TextView) lead.findViewById(R.id.select_hybrid)).setText("SX 7001");
        ((TextView) lead.findViewById(R.id.edttext_Qunatity)).setText(".");
        assertSaveSays("Please enter a valid quantity", save);
        ((TextView) lead.findViewById(R.id.edttext_Qunatity)).setText("");
        choose(lead, R.id.spinner_status, "Solvarix Not Purchased");
        assertSaveSays("Please select Reason  ", save);
        Activity complaint = enquiry("2", "Anil Reddy");
        choose(complaint, R.id.spinner_status, "Open");
        assertSaveSays("Please fill all detials for status Open ", complaint.findViewById(R.id.btn_Save));
        // The same count as before: no validation failure sent anything.
        assertEquals(sent, server.sent("101", "enquiryMdoData").size());

        // No answer: the screen stays and the enquiry is kept.
        watch(true);
        // Invalid needs no further fields, so this save does reach the server call, which
        // watch(true) makes throw.
        choose(lead, R.id.spinner_status, "Invalid");
        click(save);
        // Waits until the latest dialog has closed, which is taken to mark the end of the save.
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(lead).getNextStartedActivity());
        // Enquiry 5001 is still in the local table after the failed save.
        assertEquals(1, new DBHelper().getDataCount("SELECT * FROM detEnq WHERE id = '5001'"));
    }

    // ---- helpers

    private static void assertSaveSays(String message, View save) {
        // Taps save and lets the main looper run before the toast is read.
        click(save);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static Activity tile(DashBoardActivity dashboard, int id) throws Exception {
        click(dashboard.findViewById(id));
        // Waits for the tap to start an activity and returns that activity, built.
        return next(dashboard);
    }

    /** The rows of the list: name to badge. */
    private static Map<String, String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null builds a fresh row for each position, so no view is reused here.
            View row = list.getAdapter().getView(i, null, list);
            // A LinkedHashMap keeps the list's order, so the position of a name in keySet is its
            // row position; a repeated name keeps its first position and takes the later badge.
            rows.put(text(row, R.id.menuName), text(row, R.id.badgecount));
        }
        return rows;
    }

    /** The badge of the row of name bound into the view of the row of before. */
    private static String reusedBadge(Activity activity, int listId, String before, String name) {
        ListView list = activity.findViewById(listId);
        List<String> names = new ArrayList<>(rows(activity, listId).keySet());
        // The first call builds the row view for before.
        View row = list.getAdapter().getView(names.indexOf(before), null, list);
        // Passing that view as convertView makes the adapter rebind it to name, as a scrolled list
        // does.
        return text(list.getAdapter().getView(names.indexOf(name), row, list), R.id.badgecount);
    }

    /** Taps the row of that name and returns the screen it opens. */
    private static Activity open(Activity activity, int listId, String name) throws Exception {
        ListView list = activity.findViewById(listId);
        int i = new ArrayList<>(rows(activity, listId).keySet()).indexOf(name);
        // Fails with the missing name if no row has it.
        assertTrue(name, i >= 0);
        // Clicks the freshly built row at position i, with i also passed as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return next(activity);
    }

    /** The enquiry screen as the farmer list opens it for a grower. */
    private static Activity enquiry(String typeId, String grower) {
        // Starts DekalbActivity with the extras the farmer list passes, without walking the lists;
        // status "0" marks an open enquiry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DekalbActivity.class)
                .putExtra("growerName", grower).putExtra("typeId", typeId).putExtra("statusId", "0");
        return Robolectric.buildActivity(DekalbActivity.class, intent).setup().get();
    }

    private static void choose(Activity activity, int spinnerId, String item) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(items(activity, spinnerId).indexOf(item));
        // Running the looper lets the selection listener act before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into the text compared in the tests.
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Picks a follow-up in that many days at that hour in the date and time dialogs. */
    private static void followUp(Activity enquiry, int days, int hour) {
        // The date dialog opens first; its positive click opens the time dialog, which is then the
        // latest dialog.
        click(enquiry.findViewById(R.id.btn_Date));
        Calendar day = Calendar.getInstance();
        // A negative count goes back in time; for example, -1 gives yesterday.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Presses OK directly on the dialog, as a user's tap would.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour with zero minutes; for example, 10 gives 10:00.
        time.updateTime(hour, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wraps the app's server calls: notes those made on the main thread; offline fails enquiry saves. */
    private static List<String> watch(boolean offline) {
        List<String> onMain = new ArrayList<>();
        // The real service is kept so that every call can still be forwarded to it.
        IdeaService real = Idea.Iservice;
        Idea.Iservice = (IdeaService) Proxy.newProxyInstance(IdeaService.class.getClassLoader(),
                new Class<?>[]{IdeaService.class}, (proxy, method, args) -> {
                    // The first argument's text is the request, so "enquiryMdoData" is matched as
                    // a substring of it.
                    String json = String.valueOf(args[0]);
                    // myLooper equals the main looper only when the call runs on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        onMain.add(json);
                    }
                    if (offline && json.contains("enquiryMdoData")) {
                        // An unchecked exception thrown here reaches the app's caller unchanged,
                        // as a failed call would.
                        throw new IllegalStateException("offline");
                    }
                    // Every call that is not failed goes on to the real service.
                    return method.invoke(real, args);
                });
        return onMain;
    }

    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Locale.US keeps the digits ASCII whatever the default locale is; for example, day(1)
        // gives tomorrow in dd-MM-yyyy.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView of an activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Reads a TextView inside a list row or dialog view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
