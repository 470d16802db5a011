/*
 * Tests the login flow under Robolectric against the server that AppTestSupport starts: typing
 * credentials, the policy screen that follows a sign-in, and the dashboard it leads to, with its
 * side menu and profile photo. Each test drives activities through the AppTestSupport helpers
 * typeLogin, signIn, click, next and waitUntil. It then checks DBHelper row counts, the static
 * state held in Idea, the latest toast and the intents an activity started. Private fields of an
 * activity are read by reflection through field. List dialogs are answered with
 * chooseFromLatestDialog, which drains the main looper so the choice takes effect before the next
 * assertion.
 */
package com.solvarix.india.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvarix.india.idea.activity.DashBoardActivity;
import com.solvarix.india.idea.activity.LoginActivity;
import com.solvarix.india.idea.activity.PDFViewActivity;
import com.solvarix.india.idea.activity.SplashActivity;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.models.LocationModel;
import com.solvarix.india.idea.utils.Idea;
import com.solvarix.india.idea.viewUtils.navigation.ResideMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Runs once, before any test of the class; the tests call AppTestSupport.server() again to
     * read the requests that were sent to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.server();
    }

    /**
     * The text is appended after FROM, so a caller can pass a table name followed by a WHERE
     * clause, as the password check below does with "login WHERE password IS NOT NULL".
     */
    private static int rows(String table) {
        return new DBHelper().getDataCount("SELECT * FROM " + table);
    }

    @Test
    public void signInStoresTheConfigurationAndOpensThePolicy() throws Exception {
        LoginActivity login = AppTestSupport.typeLogin("SOLV", "ravi", "ravi@123");
        ((EditText) login.findViewById(R.id.Password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppTestSupport.next(login) instanceof PDFViewActivity);
        // Every table listed must hold at least one row after a sign-in. The table name is passed
        // as the assertion message, so a failure names the table that stayed empty.
        for (String table : new String[]{"login", "settings", "workflows", "events", "dynafields", "regionDetails",
                "hierarchyDetails", "detEnqStaus", "detEnqReason", "detEnq", "messages", "folderDetails",
                "fileDetails", "details", "searchMaster", "search"}) {
            assertTrue(table, rows(table) > 0);
        }
        // The side-menu test depends on this value: with logOut at 1 the logout item is shown.
        assertEquals(1, Idea.settingModel.logOut);
        assertFalse(AppTestSupport.server().sent("101", "ack").isEmpty());
        // The login row is stored, but no stored row may keep the password.
        assertEquals(0, rows("login WHERE password IS NOT NULL"));
    }

    /** Without the phone-state permission the number is left out; a model that cannot be built
     *  gives the fields back for another try. */
    @Test
    public void signInGoesOnWithoutThePhonePermissionAndCanBeTriedAgain() throws Exception {
        LoginActivity login = AppTestSupport.typeLogin("SOLV", "ravi", "ravi@123");
        shadowOf(login.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clearing Idea.location makes the first attempt fail to build its model. The saved value
        // is put back before the second click, so only the first attempt is affected.
        LocationModel location = Idea.location;
        Idea.location = null;
        AppTestSupport.click(login.findViewById(R.id.btnSignIn));
        Idea.location = location;
        // After the failed attempt, the button and the password field must both be enabled again
        // so the user can retry.
        assertTrue(login.findViewById(R.id.btnSignIn).isEnabled());
        assertTrue(login.findViewById(R.id.Password).isEnabled());
        AppTestSupport.click(login.findViewById(R.id.btnSignIn));
        assertTrue(AppTestSupport.next(login) instanceof PDFViewActivity);
    }

    @Test
    public void signInAfterALogoutStillSendsThePushToken() throws Exception {
        // The push token is saved before the first sign-in. deleteAllTables between the two
        // sign-ins plays the part of a logout, so the token has to survive that wipe to reach the
        // last login request.
        Idea.saveSharedFCM("GoogleRegID", "push-token");
        AppTestSupport.signIn();
        Idea.deleteAllTables();
        AppTestSupport.signIn();
        List<JsonObject> logins = AppTestSupport.server().sent("101", "login");
        assertEquals("push-token", logins.get(logins.size() - 1).get("deviceUniqueId").getAsString());
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        // Each click reports only the first empty field, in the order AccountID, LoginID,
        // Password, so each field is filled before the next click.
        LoginActivity login = AppTestSupport.typeLogin("", "", "");
        View signIn = login.findViewById(R.id.btnSignIn);
        AppTestSupport.click(signIn);
        assertEquals("Please Enter AccountID", ((TextInputLayout) login.findViewById(R.id.a_txt_input_login_uid)).getError());
        ((EditText) login.findViewById(R.id.AccountID)).setText("SOLV");
        AppTestSupport.click(signIn);
        assertEquals("Please Enter LoginID", ((TextInputLayout) login.findViewById(R.id.a_txt_input_login_cid)).getError());
        ((EditText) login.findViewById(R.id.LoginID)).setText("ravi");
        AppTestSupport.click(signIn);
        assertEquals("Please Enter Password", ((TextInputLayout) login.findViewById(R.id.a_txt_input_login_pwd)).getError());

        ((EditText) login.findViewById(R.id.Password)).setText("wrong");
        AppTestSupport.click(signIn);
        // A wrong password is only rejected after the server answers, so the test polls until a
        // toast exists. Then no activity may have started and no login row may be stored.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, rows("login"));
    }

    @Test
    public void acceptingThePolicyOpensTheDashboardNowAndAtTheNextStart() throws Exception {
        LoginActivity login = AppTestSupport.typeLogin("SOLV", "ravi", "ravi@123");
        AppTestSupport.click(login.findViewById(R.id.btnSignIn));
        final PDFViewActivity policy = AppTestSupport.next(login);
        // Accept is pressed only once the policy pages have been added to the layout.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) policy.findViewById(R.id.linearLayout)).getChildCount() > 0;
            }
        });
        AppTestSupport.click(policy.findViewById(R.id.accept));
        assertTrue(AppTestSupport.next(policy) instanceof DashBoardActivity);

        // A fresh SplashActivity must go straight to the dashboard, and the dashboard must start
        // nothing further, which shows that the acceptance was stored.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashBoardActivity dashboard = AppTestSupport.next(splash);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void rejectingThePolicyGoesBack() throws Exception {
        LoginActivity login = AppTestSupport.typeLogin("SOLV", "ravi", "ravi@123");
        AppTestSupport.click(login.findViewById(R.id.btnSignIn));
        PDFViewActivity policy = AppTestSupport.next(login);
        AppTestSupport.click(policy.findViewById(R.id.reject));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void dashboardShowsTheUserAndTheOpenCounts() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        assertEquals("SOLV", ((TextView) dashboard.findViewById(R.id.AccountID)).getText().toString());
        assertEquals("ravi", ((TextView) dashboard.findViewById(R.id.LoginID)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) dashboard.findViewById(R.id.userName)).getText().toString());
        DBHelper db = new DBHelper();
        // Each dashboard count must equal the matching detEnq query: leads are typeId 1 with
        // statusId 0, follow-ups are statusId 2, and complaints are typeId 2 with statusId 0.
        assertEquals(String.valueOf(db.getDataCount("SELECT * FROM detEnq WHERE typeId = 1 AND statusId = 0")),
                ((TextView) dashboard.findViewById(R.id.count_lead)).getText().toString());
        assertEquals(String.valueOf(db.getDataCount("SELECT * FROM detEnq WHERE statusId = 2")),
                ((TextView) dashboard.findViewById(R.id.count_follow)).getText().toString());
        assertEquals(String.valueOf(db.getDataCount("SELECT * FROM detEnq WHERE typeId = 2 AND statusId = 0")),
                ((TextView) dashboard.findViewById(R.id.count_complaint)).getText().toString());

        // tiles and screens are parallel by index. getNextStartedActivity removes the intent it
        // returns, so each pass of the loop sees only the activity its own click started.
        int[] tiles = {R.id.workflowLay, R.id.messageLay, R.id.mcLay, R.id.layout_follow, R.id.leadLay, R.id.complaint_lay};
        String[] screens = {"WorkflowActivity", "MessageActivity", "MCActivity", "FollowUpActivity", "LeadActivity",
                "ComplaintsActivity"};
        for (int i = 0; i < tiles.length; i++) {
            AppTestSupport.click(dashboard.findViewById(tiles[i]));
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals("com.solvarix.india.idea.activity." + screens[i], next.getComponent().getClassName());
        }
    }

    @Test
    public void dashboardTilesSayWhyTheirScreenCannotOpen() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        for (String table : new String[]{"workflows", "detEnq", "folderDetails"}) {
            // The dashboard is rebuilt after the tables are emptied, so that it reads empty data.
            // Each tile must then give the reason at the same index and start no activity.
            Idea.getDataBase().delete(table, null, null);
        }
        int[] tiles = {R.id.workflowLay, R.id.leadLay, R.id.layout_follow, R.id.complaint_lay, R.id.mcLay};
        String[] reasons = {"No workflows associated", "Lead's not available", "FollowUp's not available",
                "Customer Support not available", "No Files"};
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        for (int i = 0; i < tiles.length; i++) {
            AppTestSupport.click(dashboard.findViewById(tiles[i]));
            assertEquals(reasons[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void sideMenuOffersLogoutAsTheSettingsAllowAndBackLeavesOnTheSecondPress() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // resideMenu and itemLogout are private fields of DashBoardActivity, read through field.
        ResideMenu menu = field(dashboard, "resideMenu");
        assertFalse(menu.isOpened());
        dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, ((View) field(dashboard, "itemLogout")).getVisibility());
        // While the menu is open, Back closes the menu instead of leaving. The next press only
        // shows the toast, and the press after that starts the home screen.
        dashboard.onBackPressed();
        assertFalse(menu.isOpened());

        dashboard.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        dashboard.onBackPressed();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // With LOG_OUT set to '0', a newly built dashboard hides the logout item, while the exit
        // item still leads to the home screen.
        Idea.getDataBase().execSQL("UPDATE settings SET LOG_OUT = '0'");
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals(View.GONE, ((View) field(dashboard, "itemLogout")).getVisibility());
        AppTestSupport.click(field(dashboard, "itemExit"));
        assertTrue(shadowOf(dashboard).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void profilePhotoIsKeptAcrossStartsUntilReset() throws Exception {
        DashBoardActivity dashboard = AppTestSupport.signIn();
        // The dialog's items are used here as camera (0), gallery (1) and reset (2).
        AppTestSupport.click(dashboard.findViewById(R.id.a_profile_pic_img));
        chooseFromLatestDialog(0);
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 40x30 JPEG is written to the path the camera result is read from. A width of 40 after
        // the restart proves that this saved photo is the one loaded.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo is handled off the main thread, so the test waits until the "Photo" shared
        // value is filled before restarting the dashboard.
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Idea.readShared("Photo").isEmpty();
            }
        });

        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ImageView picture = dashboard.findViewById(R.id.a_profile_pic_img);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        AppTestSupport.click(picture);
        // Reset must show ic_anonymous_user at once and still show it after the dashboard is built
        // again.
        chooseFromLatestDialog(2);
        assertEquals(R.drawable.ic_anonymous_user, shadowOf(picture.getDrawable()).getCreatedFromResId());
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        picture = dashboard.findViewById(R.id.a_profile_pic_img);
        assertEquals(R.drawable.ic_anonymous_user, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // A gallery pick that the gallery no longer lists leaves the photo as it was.
        AppTestSupport.click(picture);
        chooseFromLatestDialog(1);
        ShadowActivity.IntentForResult gallery = shadowOf(dashboard).getNextStartedActivityForResult();
        shadowOf(dashboard).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals(R.drawable.ic_anonymous_user, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /**
     * The click on the newest AlertDialog passes a null view and uses the position as the id.
     * Idling the main looper then runs the handlers the click posted.
     */
    private static void chooseFromLatestDialog(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField searches only the runtime class, so the field must be declared by the
     * activity class itself. The unchecked cast to T only fails where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
