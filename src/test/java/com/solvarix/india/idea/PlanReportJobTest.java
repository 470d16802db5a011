/*
 * Robolectric tests that sign in against the shared stub server and drive the dashboard's plan
 * query, online report, content library, FAQ, help, about and location tracking end to end. Each
 * test starts from AppTestSupport.signIn(), opens a screen by clicking a dashboard view, takes the
 * activity it started with AppTestSupport.next, and polls with waitUntil for work the screen
 * finishes later. Spinners are chosen by their text rather than by position, so the checks depend
 * on the server's seed data and not on adapter order. The location test shares the static
 * Idea.location with the app and reads the requests the server recorded for user 101.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.FAQActivity;
import com.solvarix.india.idea.activity.MCActivity;
import com.solvarix.india.idea.activity.OnlineReportActivity;
import com.solvarix.india.idea.activity.ViewPlanActivity;
import com.solvarix.india.idea.activity.ViewSummeryActivity;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.service.LocationTracker;
import com.solvarix.india.idea.utils.Idea;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlanReportJobTest {

    /**
     * Runs once before any test so the stub server is up before signIn contacts it; the tests call
     * server() again to read its url and the requests it recorded.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    /** Taps the dashboard's side-menu item held in the named field. */
    private static void menu(DashBoardActivity dashboard, String item) throws Exception {
        // getDeclaredField only finds fields declared on DashBoardActivity itself and throws
        // NoSuchFieldException for a wrong name, which fails the test instead of clicking nothing;
        // setAccessible lets a non-public field be read from here.
        Field field = DashBoardActivity.class.getDeclaredField(item);
        field.setAccessible(true);
        AppTestSupport.click((View) field.get(dashboard));
    }

    private static String text(View parent, int id) {
        // A missing id gives a NullPointerException and a view that is not text gives a
        // ClassCastException; either one fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void toastIs(String text) {
        // Only the most recent toast is compared, so each check must come right after the action
        // that shows it and before a later toast replaces it.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static ViewPlanActivity viewPlan(DashBoardActivity dashboard) throws Exception {
        menu(dashboard, "itemViewPlan");
        final ViewPlanActivity plan = AppTestSupport.next(dashboard);
        // Entry 0 of the month spinner is the "Select" placeholder, so a count above one means the
        // months have arrived from the server and the spinner can be queried.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner month = plan.findViewById(R.id.a_view_plan_spn_month);
                return month.getAdapter() != null && month.getAdapter().getCount() > 1;
            }
        });
        return plan;
    }

    /** Chooses month and season, types the taluka and submits. */
    private static void query(ViewPlanActivity plan, String month, String season, String taluka) {
        select(plan.findViewById(R.id.a_view_plan_spn_month), month);
        select(plan.findViewById(R.id.a_view_plan_spn_Season), season);
        ((AutoCompleteTextView) plan.findViewById(R.id.a_view_plan_edt_taluka)).setText(taluka);
        AppTestSupport.click(plan.findViewById(R.id.a_view_plan_btn_submit));
    }

    private static void select(Spinner spinner, String item) {
        // Items are compared with equals, so the text must match an entry exactly; when nothing
        // matches, the spinner keeps its current selection, for example the placeholder at 0.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void viewPlanShowsTheSummaryAndThePlanOfAQuery() throws Exception {
        ViewPlanActivity plan = viewPlan(AppTestSupport.signIn());
        assertEquals("Monthly Plan", plan.getSupportActionBar().getTitle());
        Spinner month = plan.findViewById(R.id.a_view_plan_spn_month);
        // Entries 1 and 3 fix the order of the months the server sends after the placeholder, and
        // the counts fix how many hybrids and talukas the seed data supplies.
        assertEquals("Select", month.getAdapter().getItem(0));
        assertEquals("Jun-2024", month.getAdapter().getItem(1));
        assertEquals("Jan-2024", month.getAdapter().getItem(3));
        assertEquals("Kharif", ((Spinner) plan.findViewById(R.id.a_view_plan_spn_Season)).getAdapter().getItem(2));
        assertEquals("Demo", ((Spinner) plan.findViewById(R.id.a_view_plan_spn_activity)).getAdapter().getItem(1));
        assertEquals(5, ((AutoCompleteTextView) plan.findViewById(R.id.a_view_plan_edt_hybird)).getAdapter().getCount());
        assertEquals(2, ((AutoCompleteTextView) plan.findViewById(R.id.a_view_plan_edt_taluka)).getAdapter().getCount());

        // The summary for this query holds three rows; the first echoes the queried taluka and
        // season and reports a count of 2.
        query(plan, "Jan-2024", "Rabi", "rampur");
        ViewSummeryActivity summary = AppTestSupport.next(plan);
        assertEquals("Plan Detail Jan-2024", summary.getSupportActionBar().getTitle());
        ViewGroup rows = summary.findViewById(R.id.a_view_summery_lay_add_item);
        assertEquals(3, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("rampur", text(first, R.id.a_view_summery_item_txt_tlk));
        assertEquals("SX 7001", text(first, R.id.a_view_summery_item_txt_htb));
        assertEquals("Demo", text(first, R.id.a_view_summery_item_txt_acv));
        assertEquals("Rabi", text(first, R.id.a_view_summery_item_txt_sln));
        assertEquals("2", text(first, R.id.a_view_summery_item_txt_cnt));

        // The plan opens as a layout inside the same summary activity, not as a new screen, so
        // back presses step out of it in two stages.
        AppTestSupport.click(summary.findViewById(R.id.a_view_summery_btn_view_plan));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.a_view_plan_lay).getVisibility());
        ViewGroup planned = summary.findViewById(R.id.a_view_summery_lay_plan_add_item);
        assertEquals(3, planned.getChildCount());
        assertEquals("05-01-2024", text(planned.getChildAt(0), R.id.a_view_plan_item_txt_sd));
        assertEquals("Kalyanpur", text(planned.getChildAt(0), R.id.a_view_plan_item_txt_eid));

        // The first back press returns from the plan to the summary layout instead of leaving; the
        // second asks whether to search again, and the positive button finishes the activity.
        summary.onBackPressed();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.a_view_summery_lay).getVisibility());
        summary.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want search again?", shadowOf(again).getMessage().toString());
        AppTestSupport.click(again.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(summary.isFinishing());
    }

    @Test
    public void viewPlanGuardsItsQueryAndSaysWhenThereIsNoPlan() throws Exception {
        ViewPlanActivity plan = viewPlan(AppTestSupport.signIn());
        // The guards are checked in the order the screen applies them: no month, then a month with
        // no season, then a taluka that is not in its suggestions.
        AppTestSupport.click(plan.findViewById(R.id.a_view_plan_btn_submit));
        toastIs("Please Select Month");
        select(plan.findViewById(R.id.a_view_plan_spn_month), "Feb-2024");
        AppTestSupport.click(plan.findViewById(R.id.a_view_plan_btn_submit));
        toastIs("Please Select Season");
        query(plan, "Feb-2024", "Kharif", "Nowhere");
        toastIs("Please Enter Valid Taluka");
        // None of the rejected submissions may start an activity, which a null next started
        // activity confirms.
        assertEquals(null, shadowOf(plan).getNextStartedActivity());

        // A valid taluka with no plan still opens the summary, which then shows the toast and adds
        // no rows.
        query(plan, "Feb-2024", "Kharif", "Devgiri");
        ViewSummeryActivity summary = AppTestSupport.next(plan);
        toastIs("No Data Found");
        assertEquals(0, ((ViewGroup) summary.findViewById(R.id.a_view_summery_lay_add_item)).getChildCount());
    }

    @Test
    public void onlineReportLoadsTheUsersReportPage() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        menu(dashboard, "itemOnlineReport");
        OnlineReportActivity report = AppTestSupport.next(dashboard);
        WebView web = report.findViewById(R.id.a_online_report_webView);
        // The expected address is the stub server's url plus the report path with uid 101, the
        // user id under which the server records the signed-in user's requests.
        String address = AppTestSupport.server().url() + "/ideaMobileApp/onlineReports.do?uid=101";
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Running the load callbacks must leave the latest dialog hidden, since the one shown
        // while loading has to go once the page finishes.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // A redirect starts a page before the last one finished: no dialog is left behind.
        WebViewClient pages = shadowOf(web).getWebViewClient();
        pages.onPageStarted(web, address, null);
        Dialog first = ShadowDialog.getLatestDialog();
        pages.onPageStarted(web, address, null);
        pages.onPageFinished(web, address);
        assertFalse(first.isShowing());
        // A certificate the system does not trust is refused, whatever organization it names.
        boolean[] proceeded = {false};
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // The certificate is valid from now until a year ahead, so the error raised is only
        // SSL_UNTRUSTED and not an expiry.
        SslCertificate certificate = new SslCertificate("O=Example Corporation, CN=reports", "CN=Self", new Date(),
                nextYear.getTime());
        pages.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new SslError(SslError.SSL_UNTRUSTED, certificate, address));
        assertFalse(proceeded[0]);

        // The refresh listener is read from SwipeRefreshLayout's private mListener field because
        // the layout offers no getter; onRefresh must install a new WebViewClient and reload the
        // same address.
        Object client = shadowOf(web).getWebViewClient();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(report.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        assertNotSame(client, shadowOf(web).getWebViewClient());
        assertEquals(address, shadowOf(web).getLastLoadedUrl());

        // The page is fetched straight from the server because the shadow WebView renders nothing;
        // the "\\A" delimiter makes next() return the whole stream as one token.
        try (InputStream in = new URL(address).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("Ravi Kumar (101)"));
            assertTrue(page, page.contains("Submissions: "));
        }
    }

    @Test
    public void contentFilesDownloadOnTapAndFoldersOpen() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        AppTestSupport.click(dashboard.findViewById(R.id.mcLay));
        final MCActivity mc = AppTestSupport.next(dashboard);
        ListView list = mc.findViewById(R.id.mc_list);
        // The list holds one folder at position 0 and one file at position 1; the file's label
        // starts with its name and a tab, and its icon stays not-downloaded until fetched.
        assertEquals(2, list.getAdapter().getCount());
        View folder = list.getAdapter().getView(0, null, list);
        assertEquals("Crop Guides", text(folder, R.id.menuName));
        View file = list.getAdapter().getView(1, null, list);
        assertTrue(text(file, R.id.menuName).startsWith("SX 7001 Product Sheet\t"));
        assertEquals(R.drawable.ic_mc_not_downloaded, shadowOf(((ImageView) file.findViewById(R.id.menuImage)).getDrawable()).getCreatedFromResId());

        // The download is expected under this name in the app's external files directory, and its
        // length must equal the file the stub server serves from stubs/server/data/files.
        final File local = new File(mc.getExternalFilesDir(null), "sx-7001-product-sheet.pdf");
        list.performItemClick(file, 1, 1);
        // The download completes off the main thread; the wait only peeks at the next started
        // activity so the following line can still take the viewer intent.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mc).peekNextStartedActivity() != null;
            }
        });
        Intent open = shadowOf(mc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(new File("stubs/server/data/files/sx-7001-product-sheet.pdf").length(), local.length());
        // Once the download finishes, the fileDetails row with pkId 11 has a downloadedTime, and a
        // freshly rendered row shows the "downloaded at" label and the downloaded icon.
        assertEquals(1, new DBHelper().getDataCount("SELECT * FROM fileDetails WHERE pkId = '11' AND downloadedTime IS NOT NULL"));
        file = list.getAdapter().getView(1, null, list);
        assertTrue(text(file, R.id.menuName).contains("downloaded at "));
        assertEquals(R.drawable.ic_mc_downloaded, shadowOf(((ImageView) file.findViewById(R.id.menuImage)).getDrawable()).getCreatedFromResId());
        // A file's row reused for a folder shows no download state.
        assertNull(((ImageView) list.getAdapter().getView(0, file, list).findViewById(R.id.menuImage)).getDrawable());

        // Tapping the folder opens a nested MCActivity titled with the folder's name that lists
        // its single child.
        list.performItemClick(folder, 0, 0);
        MCActivity sub = AppTestSupport.next(mc);
        assertEquals("Crop Guides", sub.getSupportActionBar().getTitle());
        ListView subList = sub.findViewById(R.id.mc_list);
        assertEquals(1, subList.getAdapter().getCount());
        assertTrue(text(subList.getAdapter().getView(0, null, subList), R.id.menuName).startsWith("Sowing Calendar"));
    }

    @Test
    public void faqHelpAndAboutShowTheirContent() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        menu(dashboard, "itemFAQ");
        FAQActivity faq = AppTestSupport.next(dashboard);
        // The FAQ text is found from the decor view, so the check does not depend on where the
        // layout places the view.
        assertTrue(text(faq.getWindow().getDecorView(), R.id.faq_details).startsWith("How do I send a form?"));

        menu(dashboard, "itemHelp");
        // Help and About open dialogs, not activities, so each is read as the latest dialog; help
        // is dismissed first, and assertNotSame shows that About built a new dialog.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(text(help.getWindow().getDecorView(), R.id.dialog_text).contains("Sync:"));
        help.dismiss();
        menu(dashboard, "itemAbout");
        Dialog about = ShadowDialog.getLatestDialog();
        assertNotSame(help, about);
        assertTrue(text(about.getWindow().getDecorView(), R.id.dialog_text).contains("Version "));
    }

    @Test
    public void theTrackedPositionGoesWithTheLoginAndTheLogout() throws Exception {
        // Permissions are granted before the tracker service is created and started; the simulated
        // fix reaches Idea.location later, hence the wait on the latitude.
        AppTestSupport.grantPermissions();
        final Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Robolectric.buildService(LocationTracker.class).create().startCommand(0, 1);
        shadowOf(manager).simulateLocation(fix(18.52, 73.85));
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "18.52".equals(Idea.location.lat);
            }
        });
        assertEquals("73.85", Idea.location.lon);

        // Signing in starts the tracker again, and the newest login request recorded for user 101
        // must carry the position from the first fix.
        final DashBoardActivity dashboard = AppTestSupport.signIn();
        Intent started = shadowOf((Application) app).getNextStartedService();
        assertEquals(LocationTracker.class.getName(), started.getComponent().getClassName());
        List<JsonObject> logins = AppTestSupport.server().sent("101", "login");
        assertEquals("18.52", logins.get(logins.size() - 1).get("lat").getAsString());
        assertEquals("73.85", logins.get(logins.size() - 1).get("lon").getAsString());

        // The tracker asks for a fix at most once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After the 61 seconds of main-looper time above, this second fix is the one expected in
        // the logout's locData, with provider gps.
        shadowOf(manager).simulateLocation(fix(19.07, 72.87));
        // Logout asks for confirmation; once the dashboard finishes, the latest "es" request must
        // hold the new position and the tracker must have been stopped.
        menu(dashboard, "itemLogout");
        AppTestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.isFinishing();
            }
        });
        List<JsonObject> logouts = AppTestSupport.server().sent("101", "es");
        JsonObject locData = logouts.get(logouts.size() - 1).getAsJsonObject("locData");
        assertNotNull(locData);
        assertEquals("19.07", locData.get("lat").getAsString());
        assertEquals("72.87", locData.get("lon").getAsString());
        assertEquals("gps", locData.get("provider").getAsString());
        assertEquals(LocationTracker.class.getName(), shadowOf((Application) app).getNextStoppedService().getComponent().getClassName());
    }

    private static Location fix(double lat, double lon) {
        // Sets the provider, accuracy, wall-clock time and elapsed realtime, the parts
        // Location.isComplete checks before a fix is accepted by the location manager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
