/*
 * Tests that drive the search screens from the dashboard's workflow list. open() finds the first
 * ListView under a screen's content, taps the row whose text holds the name followed by a line
 * break, and returns the activity it started. Fields are reached by their numeric id through
 * field() and value(), which look inside the view a form builds for that id. Suggestions load when
 * a field is focused and the main looper is idled; pick() runs the search, checks each row of the
 * dialog fragment tagged "Get" and waits for the chosen FormActivity to show its content.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvarix.india.idea.activity.EventActivity;
import com.solvarix.india.idea.activity.FormActivity;
import com.solvarix.india.idea.activity.SearchFormActivity;
import com.solvarix.india.idea.activity.WorkflowActivity;
import com.solvarix.india.idea.models.EventsModel;
import com.solvarix.india.idea.models.WorkFlowModel;
import com.solvarix.india.idea.utils.Idea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Searching earlier records (seed: search records of events 1120, 22 and 1137, search event 1138
 * for 1137) into a pre-filled form, the product-complaint search (1115) and a form's history.
 * The server keeps what other tests submit, so lists are checked for what they hold and lack.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Starts the stub server once for the class before any test signs in.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    @Test
    public void searchOpensAPrefilledFormThatSubmits() throws Exception {
        FormActivity form = fieldVisitOf("Tasseling started");
        assertEquals("Field Visit", form.getSupportActionBar().getTitle());
        // Each value is read from the visible input inside the view built for that id, so a hidden
        // input makes value() fail instead of returning stale text.
        assertEquals("Rampur", value(form, 1860));
        assertEquals("Kalyanpur", value(form, 1861));
        assertEquals("Suresh Patil", value(form, 223));
        assertEquals("9876500001", value(form, 320));
        assertEquals("SX 7001", value(form, 110));
        assertEquals("Tasseling started", value(form, 124));

        // The submit button is taken as the last child of the form container's parent rather than
        // by id; its confirmation's positive button sends the form.
        ViewGroup buttons = (ViewGroup) form.findViewById(R.id.a_lay_form).getParent();
        AppTestSupport.click(buttons.getChildAt(buttons.getChildCount() - 1));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppTestSupport.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The wait ends on the success toast, after which the eventSend requests recorded for user
        // 101 must include the record's values.
        AppTestSupport.waitUntil(() -> "Submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        String sent = AppTestSupport.server().sent("101", "eventSend").toString();
        assertTrue(sent, sent.contains("Tasseling started") && sent.contains("Suresh Patil"));
    }

    /** An event opens the search event whose description names its id whole: 11370 is not 1137. */
    @Test
    public void anEventOpensTheSearchEventThatNamesIt() throws Exception {
        AppTestSupport.signIn();
        // The extra search event is written straight into the app's events table after sign-in, so
        // the screen must pick between two events whose descriptions both contain 1137.
        ContentValues other = new ContentValues();
        other.put("id", "1139");
        other.put("name", "Other Search");
        other.put("typeId", 3);
        other.put("desc", "11370");
        other.put("dynafieldIDList", "[1860M]");
        Idea.getDataBase().insert("events", null, other);
        // The workflow is built by hand and passed as a serialized extra, so EventActivity is set
        // up without going through the dashboard.
        WorkFlowModel workflow = new WorkFlowModel();
        workflow.name = "Farmer Meeting";
        workflow.eventIDList = "[1137, 1138, 1139]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("WorkFlowModel", workflow);
        SearchFormActivity search = open(Robolectric.buildActivity(EventActivity.class, intent).setup().get(), "Field Visit");
        assertEquals("1138", ((EventsModel) search.getIntent().getSerializableExtra("EventsModel")).id);
    }

    @Test
    public void historyListsTheFarmersNewestVisits() throws Exception {
        FormActivity form = fieldVisitOf("Good germination");
        View history = form.findViewById(R.id.btnHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        AppTestSupport.click(history);
        // Rows must all belong to the searched place and run newest first; the 19 characters after
        // "Date : " are compared as text, and "9999" sorts above any of them, so the first row
        // always passes.
        List<String> rows = rows(form);
        String last = "9999";
        for (String row : rows) {
            assertTrue(row, row.contains("Taluk : Rampur") && row.contains("Village : Kalyanpur"));
            String date = row.substring(row.indexOf("Date : ") + 7, row.indexOf("Date : ") + 26);
            assertTrue(rows.toString(), date.compareTo(last) <= 0);
            last = date;
        }
        // Checked after the loop because an empty list would pass the loop without a single
        // comparison.
        assertFalse(rows.isEmpty());
    }

    @Test
    public void productComplaintSearchFillsTheComplaintForm() throws Exception {
        SearchFormActivity search = open(workflows(), "Product Complaint");
        assertEquals("Product Complaint Search", search.getSupportActionBar().getTitle());
        // Position 1 of the customer-type spinner makes the ProdComp section visible; the form
        // opened from the picked record takes its type, name and number.
        select(search, 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ProdComp).getVisibility());
        FormActivity form = productForm(search, "Motipura", "9876500002");
        assertEquals("Farmer", value(form, 1734));
        assertEquals("Mahesh Gowda", value(form, 1735));
        assertEquals("9876500002", value(form, 1736));
    }

    /** Suggestions narrow field by field; leaving a field clears those below it and drops text
     *  that no record holds; each empty field is named; a one-event search workflow opens too. */
    @Test
    public void suggestionsNarrowAndEmptyFieldsAreNamed() throws Exception {
        WorkflowActivity workflows = workflows();
        SearchFormActivity search = open(workflows, "Field Visit Search");
        assertEquals("Field Visit Search", search.getSupportActionBar().getTitle());
        // Opened without its search event, the screen loads it from the workflow.
        Intent withoutEvent = new Intent(search.getIntent());
        withoutEvent.removeExtra("EventsModel");
        assertNotNull(Robolectric.buildActivity(SearchFormActivity.class, withoutEvent).setup().get().findViewById(1860));
        AutoCompleteTextView taluk = field(search, 1860), village = field(search, 1861),
                phone = field(search, 320);
        searchFor(search, "Please select Taluk");
        List<String> taluks = suggestions(taluk);
        assertTrue(taluks.toString(), taluks.contains("Rampur") && taluks.contains("Devgiri"));
        // Choosing a taluk narrows the village suggestions to that taluk's villages.
        taluk.setText("Devgiri");
        List<String> villages = suggestions(village);
        assertTrue(villages.toString(), villages.contains("Sonali") && !villages.contains("Kalyanpur"));
        village.setText("Sonali");
        taluk.requestFocus();
        idle();
        // Text that no record holds is dropped when focus leaves the field, and the village below
        // it is cleared too, so the search names the taluk again.
        taluk.setText("Nowhere");
        phone.requestFocus();
        idle();
        assertEquals("", taluk.getText().toString());
        assertEquals("", village.getText().toString());
        searchFor(search, "Please select Taluk");

        // The product search words its messages in lower case and names the first empty field in
        // order: taluk, then village, then phone number.
        search = open(workflows, "Product Complaint");
        select(search, 1);
        searchFor(search, "Please select taluk");
        AutoCompleteTextView actT = search.findViewById(R.id.actT), actV = search.findViewById(R.id.actV);
        assertTrue(suggestions(actT).contains("Devgiri"));
        actT.setText("Devgiri");
        assertFalse(suggestions(actV).contains("Kalyanpur"));
        actV.setText("Sonali");
        actT.requestFocus();
        idle();
        // Changing the taluk and leaving the village field clears the village chosen under the
        // previous taluk.
        actT.setText("Rampur");
        actV.requestFocus();
        idle();
        assertEquals("", actV.getText().toString());
        searchFor(search, "Please select village");
        actV.setText("Kalyanpur");
        searchFor(search, "Please select phone number");
    }

    /** The form takes the picked record's values: a retailer's name (294) and number (320) fill
     *  the complainant's fields; Distributor opens the form with only the type filled. */
    @Test
    public void productComplaintPrefillsByCustomerType() throws Exception {
        SearchFormActivity search = open(workflows(), "Product Complaint");
        // Position 2 picks the retailer record, whose name and number fill the complainant's
        // fields.
        select(search, 2);
        FormActivity form = productForm(search, "Kalyanpur", "9876511111");
        assertEquals("Retailer", value(form, 1734));
        assertEquals("Patil Agro Centre", value(form, 1735));
        assertEquals("9876511111", value(form, 1736));

        // Position 3 starts the form straight away without a search, so the next activity is taken
        // from the search screen itself.
        select(search, 3);
        form = loaded(AppTestSupport.<FormActivity>next(search));
        assertEquals("Distributor", value(form, 1734));
        assertEquals("", value(form, 1735));
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper without moving its clock forward, so
        // focus and selection listeners get to finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WorkflowActivity workflows() throws Exception {
        // Signs in afresh on each call, then opens the workflow list from the dashboard.
        Activity dashboard = AppTestSupport.signIn();
        AppTestSupport.click(dashboard.findViewById(R.id.workflowLay));
        return AppTestSupport.next(dashboard);
    }

    /** Taps the row of the screen's list that shows the name. */
    private static <T extends Activity> T open(Activity from, String name) throws Exception {
        // Only the activity's content view is searched; when no row matches, an AssertionError
        // naming the entry fails the test.
        ListView list = findList(from.findViewById(android.R.id.content));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching on the name plus "\n" needs a whole line, because text() ends each TextView
            // with a line break: "Field Visit\n" is not found in "Field Visit Search\n".
            if (text(list.getAdapter().getView(i, null, list)).contains(name + "\n")) {
                shadowOf(list).performItemClick(i);
                return AppTestSupport.next(from);
            }
        }
        throw new AssertionError(name);
    }

    private static ListView findList(ViewGroup group) {
        // Depth-first in child order; returns the first ListView found, or null when there is
        // none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    /** The texts of a view and its children, one a line. */
    private static String text(View view) {
        // A TextView gives its text and a line break; other views add the texts of their children,
        // and a view that is neither gives an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Farmer Meeting > Field Visit, searched for Rampur / Kalyanpur / 9876500001, and the
     *  record with the given observation picked. */
    private static FormActivity fieldVisitOf(String observation) throws Exception {
        EventActivity events = open(workflows(), "Farmer Meeting");
        SearchFormActivity search = open(events, "Field Visit");
        assertEquals("Field Visit Search", search.getSupportActionBar().getTitle());
        AutoCompleteTextView taluk = field(search, 1860), village = field(search, 1861),
                phone = field(search, 320);
        taluk.setText("Rampur");
        // Under Rampur only Kalyanpur is suggested, and searching before choosing it names the
        // village.
        assertEquals("[Kalyanpur]", suggestions(village).toString());
        searchFor(search, "Please select Village");
        village.setText("Kalyanpur");
        assertTrue(suggestions(phone).contains("9876500001"));
        phone.setText("9876500001");
        return pick(search, observation);
    }

    /** Fills village and number under Rampur in the product search, searches and picks. */
    private static FormActivity productForm(SearchFormActivity search, String village, String number)
            throws Exception {
        AutoCompleteTextView actT = search.findViewById(R.id.actT), actV = search.findViewById(R.id.actV),
                actN = search.findViewById(R.id.actN);
        assertTrue(suggestions(actT).contains("Rampur"));
        actT.setText("Rampur");
        assertTrue(suggestions(actV).contains(village));
        actV.setText(village);
        List<String> numbers = suggestions(actN);
        assertTrue(numbers.toString(), numbers.contains(number));
        actN.setText(number);
        return pick(search, number);
    }

    /** Searches, checks every row matches the fields, and picks the row holding text. */
    private static FormActivity pick(SearchFormActivity search, String text) throws Exception {
        // Every row must contain Rampur; picked ends at the last row holding the text, and the
        // test fails when there is none.
        AppTestSupport.click(search.findViewById(R.id.btnSearch));
        List<String> rows = rows(search);
        int picked = -1;
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(rows.get(i), rows.get(i).contains("Rampur"));
            if (rows.get(i).contains(text)) picked = i;
        }
        assertTrue(rows.toString(), picked >= 0);
        // The results live in the dialog of the fragment tagged "Get", not in the activity's own
        // views.
        ListView list = ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Get"))
                .getDialog().findViewById(R.id.search_list);
        shadowOf(list).performItemClick(picked);
        return loaded(AppTestSupport.<FormActivity>next(search));
    }

    private static List<String> rows(AppCompatActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Get");
        ListView list = dialog.getDialog().findViewById(R.id.search_list);
        List<String> rows = new ArrayList<>();
        // A missing list yields an empty result, which the callers' assertions then reject.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static FormActivity loaded(final FormActivity form) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form is treated as loaded once its scroll view is visible.
                return form.findViewById(R.id.a_scroll_form).getVisibility() == View.VISIBLE;
            }
        });
        return form;
    }

    private static void searchFor(SearchFormActivity search, String message) {
        AppTestSupport.click(search.findViewById(R.id.btnSearch));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void select(SearchFormActivity search, int position) {
        ((Spinner) search.findViewById(R.id.spnFR)).setSelection(position);
        idle();
    }

    private static AutoCompleteTextView field(Activity activity, int id) {
        // Each dynamic field id names a container, and the text input sits inside it under
        // df_auto_tv.
        return activity.findViewById(id).findViewById(R.id.df_auto_tv);
    }

    /** Focuses the field, as a tap does, and lists the suggestions it loads. */
    private static List<String> suggestions(AutoCompleteTextView field) {
        // Focusing starts the load and idling lets it fill the adapter before the items are
        // copied.
        field.requestFocus();
        idle();
        List<String> items = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    /** The text of the shown input of a form field. */
    private static String value(Activity form, int id) {
        // shownEdit returns null when the field or all its inputs are hidden, and the call on null
        // then fails the test.
        return shownEdit(form.findViewById(id)).getText().toString();
    }

    private static EditText shownEdit(View view) {
        // A hidden view is skipped together with everything under it; otherwise the first visible
        // EditText found depth-first is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText edit = shownEdit(((ViewGroup) view).getChildAt(i));
            if (edit != null) return edit;
        }
        return null;
    }
}
