/*
 * Tests the message screen, the sync of queued requests, pulls triggered by a push, the submission
 * status screens and logout, against the server from AppTestSupport. Requests are queued into
 * savedjson with Helper.saveJson, and messages and enquiries are put on the server with addMessage
 * and addEnquiry. The tests then check table counts, the requests the server recorded for user
 * "101", and the dashboard's snackbar and toasts. Background work is awaited with
 * finishAsyncTasks, and database changes with waitFor, which polls a query. Private fields are
 * read through field, which takes the declaring class so that fields of superclasses such as
 * AbsListView can be read.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.LoginActivity;
import com.solvarix.india.idea.activity.MessageActivity;
import com.solvarix.india.idea.activity.SplashActivity;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.fcm.MyFirebaseMessagingService;
import com.solvarix.india.idea.interfaces.IdeaService;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.IdeaStubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageSyncJobTest {
    private static IdeaStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    /** Snackbar's queue is a static of the support library, kept between tests in the same sandbox. */
    @Before
    public void forgetEarlierSnackbars() throws Exception {
        // Setting the library's singleton field to null lets the next snackbar create a fresh
        // manager.
        Field manager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void messagesListShowTheImageAndSendAndDelete() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        AppTestSupport.click(dashboard.findViewById(R.id.messageLay));
        MessageActivity messages = AppTestSupport.next(dashboard);
        ListView list = messages.findViewById(R.id.list_msg);
        // rowText returns the row's whole text, and the first line before the newline is the
        // title.
        assertEquals("Welcome", rowText(list, 0).split("\n")[0]);
        assertEquals("Plan for January", rowText(list, 2).split("\n")[0]);
        // shown is the row count before sending, so the sent message is expected at index shown
        // and the count must return to shown after it is deleted.
        int shown = list.getAdapter().getCount();
        // The picture of message 202 is downloaded in the background. Waiting until its media
        // column is filled ensures that row 1, built afterwards, has a drawable.
        waitFor("SELECT * FROM messages WHERE messageId = '202' AND media != ''");
        ImageView image = list.getAdapter().getView(1, null, list).findViewById(R.id.imageMessage);
        assertNotNull(image.getDrawable());

        ((EditText) messages.findViewById(R.id.edit_text_message)).setText("Hello office");
        AppTestSupport.click(messages.findViewById(R.id.btn_chat_send));
        waitFor("SELECT * FROM savedjson WHERE title = 'Message Sent' AND isSend = 1");
        assertEquals("Hello office", lastSent("msgCreate", "Message", "description"));
        assertEquals("Hello office", rowText(list, shown));
        // The text field is empty after the send, so a second press only gives the "Please enter
        // text" toast.
        AppTestSupport.click(messages.findViewById(R.id.btn_chat_send));
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());

        longPress(list, shown);
        // The long press starts the list's multi-choice mode. Its ActionMode is kept in a private
        // field of AbsListView, which is read to check the title and to run the delete item.
        ActionMode mode = field(list, AbsListView.class, "mChoiceActionMode");
        assertEquals("1 messages selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.delete_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Messages Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT * FROM messages WHERE description = 'Hello office'"));
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void anImageThatCannotBeShownIsNotFetchedOverAndOver() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        Idea.getDataBase().execSQL("INSERT INTO messages (title, description, sendTime, isMultimedia, url) VALUES"
                + " ('Calendar', 'Not a picture', '1704085200999', 1, ?)", new Object[]{server.url() + "/files/sowing-calendar.txt"});
        // As on a device, a file that is no picture decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        final AtomicInteger fetched = new AtomicInteger();
        final IdeaService real = Idea.Iservice;
        // The proxy counts the calls whose first argument ends in ".txt", which are the fetches of
        // the inserted file, and hands every call on to the real service.
        Idea.Iservice = (IdeaService) Proxy.newProxyInstance(IdeaService.class.getClassLoader(),
                new Class<?>[]{IdeaService.class}, (proxy, method, args) -> {
                    if (String.valueOf(args[0]).endsWith(".txt")) {
                        fetched.incrementAndGet();
                    }
                    return method.invoke(real, args);
                });
        AppTestSupport.click(dashboard.findViewById(R.id.messageLay));
        AppTestSupport.next(dashboard);
        // The first round's downloads and the refresh of those that succeed.
        finishAsyncTasks();
        finishAsyncTasks();
        // After the two rounds, the fetch count must stay the same through a third round, so a
        // file that failed to decode is not downloaded again.
        int once = fetched.get();
        assertTrue(once > 0);
        finishAsyncTasks();
        assertEquals(once, fetched.get());
    }

    @Test
    public void syncUploadsUnsentRowsThenPullsAndAcksWhatIsNew() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        String first = server.addMessage("101", "News", "SX 7003 is out");
        String second = server.addMessage("101", "Stock", "Seed stock arrived");
        JsonObject grower = new JsonObject();
        grower.addProperty("growerName", "Gopal Rao");
        String enquiry = server.addEnquiry("101", grower);
        Helper.saveJson("Message Sent", message("Sent later"), false, false);
        // Only the acks sent after this point belong to this sync; earlier ones come from the
        // sign-in.
        int acks = server.sent("101", "ack").size();

        ((View) field(dashboard, DashBoardActivity.class, "itemSync")).performClick();
        assertEquals("Sync Started", snack(dashboard));
        AppTestSupport.next(dashboard);
        assertEquals("Sync successful", snack(dashboard));
        // A sent savedjson row is marked isSend = 1 and its json is emptied.
        assertEquals(1, count("SELECT * FROM savedjson WHERE isSend = 1 AND json = ''"));
        assertEquals("Sent later", lastSent("msgCreate", "Message", "description"));
        assertEquals(2, count("SELECT * FROM messages WHERE messageId IN ('" + first + "', '" + second + "')"));
        assertEquals(1, count("SELECT * FROM detEnq WHERE id = '" + enquiry + "' AND growerName = 'Gopal Rao'"));

        // Each new ack becomes "callName:paramValues". The expected order is msg with both message
        // ids joined by a comma, then updateGet with no parameters, then enquiryRe with the
        // enquiry id.
        List<JsonObject> sent = server.sent("101", "ack");
        String[] acked = new String[sent.size() - acks];
        for (int i = acks; i < sent.size(); i++) {
            JsonObject message = sent.get(i).getAsJsonObject("Message");
            acked[i - acks] = message.get("callName").getAsString() + ":" + message.get("paramValues").getAsString();
        }
        assertEquals("[msg:" + first + "," + second + ", updateGet:, enquiryRe:" + enquiry + "]", Arrays.toString(acked));
    }

    @Test
    public void syncWithNothingUnsentStillPullsAndNeedsANetwork() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        String id = server.addMessage("101", "News", "Pulled without uploads");
        // The swipe listener is called directly. With nothing queued the snackbar says "Nothing to
        // Sync", but the new message is still pulled.
        SwipeRefreshLayout.OnRefreshListener refresh =
                field(dashboard.findViewById(R.id.swipeRefreshLayout), SwipeRefreshLayout.class, "mListener");
        refresh.onRefresh();
        assertEquals("Nothing to Sync", snack(dashboard));
        AppTestSupport.next(dashboard);
        assertEquals(1, count("SELECT * FROM messages WHERE messageId = '" + id + "'"));

        // With no active network the refresh must not sync; after the looper runs, only the toast
        // appears.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Packet data not available !! Please check internet settings.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushMessageRunsTheUpdatePull() throws Exception {
        AppTestSupport.signIn();
        String id = server.addMessage("101", "Push", "Delivered by a push");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        // A MESSAGING_EVENT start of the service must pull the update in the background; waitFor
        // polls until the message row appears.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        waitFor("SELECT * FROM messages WHERE messageId = '" + id + "'");
    }

    @Test
    public void aPushServiceMadeWithoutAContextStillStoresTheUpdates() throws Exception {
        AppTestSupport.signIn();
        String id = server.addMessage("101", "Push", "Pulled without a context");
        // The count is checked with no wait, so getUpdates stores the rows before it returns when
        // the service has no context.
        new MyFirebaseMessagingService(null).getUpdates();
        assertEquals(1, count("SELECT * FROM messages WHERE messageId = '" + id + "'"));
    }

    @Test
    public void syncMarksSentOnlyWhatTheServerAcceptedOrBackgroundRows() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // The fourth argument marks Background as a background row. Refused carries an empty
        // description, and Background does too, yet Background must still end up sent.
        Helper.saveJson("Accepted", message("Accepted text"), false, false);
        Helper.saveJson("Refused", message(""), false, false);
        Helper.saveJson("Background", message(""), false, true);
        // The messages row is tied to Refused by giving Refused a dataId equal to its sendTime.
        // After the sync, Refused keeps isSend 0 and its json, while the tied messages row ends
        // with isSynced = 1.
        Idea.getDataBase().execSQL("INSERT INTO messages (description, sendTime, isSend) VALUES ('Tied', '1704085200123', 1)");
        Idea.getDataBase().execSQL("UPDATE savedjson SET dataId = '1704085200123' WHERE title = 'Refused'");

        AppTestSupport.click(field(dashboard, DashBoardActivity.class, "itemSync"));
        AppTestSupport.next(dashboard);
        assertEquals(1, count("SELECT * FROM savedjson WHERE title = 'Accepted' AND isSend = 1 AND json = ''"));
        assertEquals(1, count("SELECT * FROM savedjson WHERE title = 'Background' AND isSend = 1 AND json = ''"));
        assertEquals(1, count("SELECT * FROM savedjson WHERE title = 'Refused' AND isSend = 0 AND json != ''"));
        assertEquals(1, count("SELECT * FROM messages WHERE sendTime = '1704085200123' AND isSynced = 1"));
    }

    @Test
    public void syncSaysItFailedWhenTheServerDoesNotAnswer() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        Helper.saveJson("Unanswered", message("Unanswered text"), false, false);
        // Port 1 on the loopback address leaves the requests unanswered, so the sync reports
        // failure and the queued row stays unsent.
        Idea.Iservice = Idea.mRetrofit.newBuilder().baseUrl("http://127.0.0.1:1/ideaMobileApp/").build()
                .create(IdeaService.class);

        AppTestSupport.click(field(dashboard, DashBoardActivity.class, "itemSync"));
        finishAsyncTasks();
        assertEquals("Sync failed !! Please try again later", snack(dashboard));
        assertEquals(1, count("SELECT * FROM savedjson WHERE title = 'Unanswered' AND isSend = 0"));
    }

    @Test
    public void submissionStatusCountsUnsentAndListsSent() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        Helper.saveJson("Demo form", message("sent"), true, false);
        Helper.saveJson("Pending form", message("pending"), false, false);
        Helper.saveJson("Background", message("ping"), false, true);
        // 26*60+5 = 1565 minutes, which is 1 day (1440), 2 hours (120) and 5 minutes. The pattern
        // at the assertion accepts 5 or 6 minutes so that time passing during the test does not
        // fail it.
        Idea.saveShared("LoginTime", String.valueOf(System.currentTimeMillis() - ((26 * 60) + 5) * 60000L));
        Idea.saveShared("LastEventTime", "1704085200123");

        AppTestSupport.click(field(dashboard, DashBoardActivity.class, "itemsubmissionStatus"));
        Activity reports = AppTestSupport.next(dashboard);
        assertEquals(new DBHelper().getDate(1704085200123L), text(reports, R.id.TxtTime));
        assertTrue(text(reports, R.id.TxtLoginTime).matches("1 day\\(s\\) 2 hour\\(s\\) [56] min\\(s\\) "));
        // Only Pending form is counted: Demo form was saved as sent, and the background row is
        // left out of both the count and the pending list.
        assertEquals("1", text(reports, R.id.TxtCount));
        ViewGroup sent = reports.findViewById(R.id.a_report_lstReportDetails);
        assertEquals(1, sent.getChildCount());
        assertEquals("Demo form", ((TextView) sent.getChildAt(0).findViewById(R.id.report_data_name)).getText().toString());

        AppTestSupport.click(reports.findViewById(R.id.TxtLink));
        Activity pending = AppTestSupport.next(reports);
        ViewGroup rows = pending.findViewById(R.id.a_report_lstReportDetails);
        assertEquals(1, rows.getChildCount());
        AppTestSupport.click(rows.getChildAt(0));
        TextView json = ShadowDialog.getLatestDialog().findViewById(R.id.pending_text);
        assertTrue(json.getText().toString().contains("\"description\": \"pending\""));
    }

    @Test
    public void logoutWaitsForUnsentRowsThenEndsTheSessionAndWipesTheData() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        View logout = field(dashboard, DashBoardActivity.class, "itemLogout");
        Helper.saveJson("Pending form", message("pending"), false, false);
        AppTestSupport.click(logout);
        // A row still unsent blocks logout with a toast. After every row is marked sent, logout
        // asks for confirmation.
        assertEquals("Please sync pending data.", ShadowToast.getTextOfLatestToast());

        Idea.getDataBase().execSQL("UPDATE savedjson SET isSend = 1");
        AppTestSupport.click(logout);
        AppTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        SplashActivity splash = AppTestSupport.next(dashboard);
        assertTrue(AppTestSupport.next(splash) instanceof LoginActivity);
        // Confirming leads through SplashActivity to LoginActivity, empties login, savedjson and
        // messages, and sends an es request whose eventName is "EX".
        assertEquals(0, count("SELECT * FROM login") + count("SELECT * FROM savedjson") + count("SELECT * FROM messages"));
        assertEquals("EX", lastSent("es", "eventData", "eventName"));
    }

    @Test
    public void anEndedSessionOpensTheLoginScreenFromSyncAndPush() throws Exception {
        final DashBoardActivity dashboard = AppTestSupport.signIn();
        // Posting an "es" request directly ends the session on the server, so the sync and the
        // push that follow must each start LoginActivity once and nothing more.
        assertTrue(new ServerDataHandler(dashboard).postData(request("es")).contains("success"));

        AppTestSupport.click(field(dashboard, DashBoardActivity.class, "itemSync"));
        finishAsyncTasks();
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT")).create().startCommand(0, 1).get();
        AppTestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /** Waits until the AsyncTasks started so far have finished, onPostExecute included. */
    private static void finishAsyncTasks() throws Exception {
        // The one-element array lets the anonymous task set the flag. The wait depends on
        // execute() using AsyncTask's serial executor, which runs this empty task after the tasks
        // queued before it.
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        AppTestSupport.waitUntil(() -> done[0]);
    }

    private static String request(String callName) {
        // Builds the common request body from Helper.getPreJson with the given callName and
        // callType "send".
        PreJsonModel model = Helper.getPreJson();
        model.callName = callName;
        model.callType = "send";
        return new Gson().toJson(model);
    }

    /** A message request as MessageActivity builds it. */
    private static String message(String text) {
        // The closing brace of the request JSON is replaced by a Message object and a new closing
        // brace, so {"a":1} becomes {"a":1,"Message":{...}}. ts is set from nanoTime so that each
        // message differs.
        return request("msgCreate").replaceFirst("}$", ",\"Message\":{\"description\":\"" + text
                + "\",\"sendTo\":\"0\",\"title\":\"\",\"ts\":\"" + System.nanoTime() + "\"}}");
    }

    /** Presses the list row as a finger does, held past the long-press time. */
    private static void longPress(ListView list, int position) {
        // The row's child index is counted from the first visible position. The press lands 10
        // pixels inside the row, and two seconds of looper time pass before the release so that
        // the long-press callback fires.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + 10;
        float y = row.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position) {
        // A new row view is built through the adapter with no view to reuse, so its text reflects
        // the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String snack(DashBoardActivity dashboard) throws Exception {
        // Reads the private field that holds the dashboard's current snackbar and returns its
        // message text.
        Snackbar snackbar = field(dashboard, DashBoardActivity.class, "snackbar");
        return ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** A value of the user's last request of that call to the stand-in. */
    private static String lastSent(String callName, String object, String key) {
        List<JsonObject> sent = server.sent("101", callName);
        // Fails the test if no request of that call was recorded, before the last one is read.
        assertFalse(sent.isEmpty());
        return sent.get(sent.size() - 1).getAsJsonObject(object).get(key).getAsString();
    }

    private static int count(String sql) {
        return new DBHelper().getDataCount(sql);
    }

    private static void waitFor(final String sql) throws Exception {
        // Polls until the query returns at least one row.
        AppTestSupport.waitUntil(() -> count(sql) > 0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
