/*
 * Runs the app's home dashboard. It shows the logged-in user's ids and photo, counts of leads,
 * follow-ups and complaints read from the local database, a side menu of actions, manual sync of
 * unsent saved JSON, logout, and a profile-photo picker. onCreate loads settings, binds views
 * through initialize and builds the menu. onResume re-queries the counts, and the tile handlers
 * read the lists it leaves in fields. syncData chooses between ManaualSyncTask and Update, which
 * share the snackbar field. An alertdate intent extra drives a blinking, vibrating follow-up alert
 * until the follow-up tile is tapped.
 */
package com.solvarix.india.idea.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.dbservices.AppDataService;
import com.solvarix.india.idea.dbservices.DBHelper;
import com.solvarix.india.idea.dbservices.FormDataService;
import com.solvarix.india.idea.dbservices.SyncDataService;
import com.solvarix.india.idea.fcm.MyFirebaseMessagingService;
import com.solvarix.india.idea.fragment.AppCommonDialogFragment;
import com.solvarix.india.idea.interfaces.OnFragmentInteractionListener;
import com.solvarix.india.idea.models.EnquiryDetailsModel;
import com.solvarix.india.idea.models.FollowUp;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.models.SavedJsonModel;
import com.solvarix.india.idea.models.SettingsModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.AppConstance;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;
import com.solvarix.india.idea.viewUtils.navigation.ResideMenu;
import com.solvarix.india.idea.viewUtils.navigation.ResideMenuItem;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, OnFragmentInteractionListener {
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results, so the
     * two values must differ.
     */
    public int CAMERA_ACTIVITY = 1234;
    public int GALLERY_ACTIVITY = 4321;
    /**
     * Cached profile bitmap. updateUser decodes the stored photo only while this is null, at most
     * once per activity instance.
     */
    public Bitmap profilepic = null;
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mswipeRefreshLayout;
    LinearLayout parentLayout;
    @Bind(R.id.a_profile_pic_img)
    public ImageView a_profile_pic_img;
    @Bind(R.id.userName)
    public TextView userName;
    @Bind(R.id.LoginID)
    public TextView LoginID;
    @Bind(R.id.AccountID)
    public TextView AccountID;
    @Bind(R.id.count_lead)
    public TextView count_lead;
    @Bind(R.id.count_follow)
    public TextView count_follow;
    @Bind(R.id.alerttext_red)
    public TextView alerttext_red;
    @Bind(R.id.count_complaint)
    public TextView count_complaint;
    @Bind(R.id.layout_follow)
    public LinearLayout layout_follow;
    private DBHelper dbHelper = new DBHelper();
    private Vibrator vibe;
    private FormDataService formDataService;
    /**
     * The three lists are filled in onResume and read later by dashboardMenuClick, so a tile tap
     * acts on the counts shown at the last resume.
     */
    private List<EnquiryDetailsModel> lstdetails;
    private List<EnquiryDetailsModel> lstfollowup;
    private List<EnquiryDetailsModel> lstcomplaints;
    private ResideMenu resideMenu;
    /**
     * Set only when the intent carries a non-null extra other than the text "null". Tapping the
     * follow-up tile clears it so later resumes raise no alert.
     */
    private String alertdate;

    private ResideMenuItem itemSync;
    private ResideMenuItem itemHelp;
    private ResideMenuItem itemAbout;
    private ResideMenuItem itemViewPlan;
    private ResideMenuItem itemFAQ;
    private ResideMenuItem itemsubmissionStatus;
    private ResideMenuItem itemOnlineReport;
    private ResideMenuItem itemExit;
    private ResideMenuItem itemLogout;
    /**
     * Replaced on every syncData call. The sync tasks write to it only while it is still shown.
     */
    private Snackbar snackbar;

    private List<FollowUp> list_follow;
    /**
     * Armed by the first back press and reset by a delayed runnable 2000 ms later. See
     * onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;
    boolean clickalert = false;

    /**
     * Loaded in onCreate before setUpMenu, which reads its logOut flag to show or hide the Logout
     * item.
     */
    SettingsModel settingsModel = null;
    /**
     * Called when the activity is first created.
     */

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        parentLayout = findViewById(R.id.parentDash);
        // The extra is read twice. The second read is only reached when the first is non-null.
        if (getIntent().getStringExtra("alertdate") != null && !getIntent().getStringExtra("alertdate").equalsIgnoreCase("null")) {
            this.alertdate = getIntent().getStringExtra("alertdate");
        }

        // Must run before setUpMenu, otherwise settingsModel is still null and the Logout item
        // stays hidden.
        settingsModel = new AppDataService().getSettings();
        // initialize binds the views, so it must come before the swipe listener below uses
        // mswipeRefreshLayout.
        initialize();
        setUpMenu();
        formDataService = new FormDataService();
        mswipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // syncData returns after starting async work, so the spinner is hidden at
                        // once. Progress is reported through the snackbar instead.
                        syncData();
                        mswipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        mswipeRefreshLayout
                .setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light, android.R.color.holo_red_light);
        try {
            // When "accept" reads "null" and "id" is empty, both entries are reset to empty
            // strings. With that reset state both checks on the next condition pass and
            // LoginActivity opens, while this dashboard stays below it. Exceptions are only
            // printed.
            if (Idea.readPolicy("accept").equals("null") && Idea.readPolicy("id").equals("")) {
                Idea.removepolicy();
                Idea.savePolicy("accept", "");
                Idea.savePolicy("id", "");

            }
            // Given id equals "" and accept equals "", the negated checks are always true. In
            // effect this opens login whenever both policy entries are empty.
            if (!Idea.readPolicy("id").equals("1") && Idea.readPolicy("id").equals("")
                    && !Idea.readPolicy("accept").equals("null") && Idea.readPolicy("accept").equals("")) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void initialize() {
        // Must run first, because updateUser and onCreate write to the bound view fields.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is replaced by a menu icon, and onOptionsItemSelected opens the side menu
        // on android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_appbar_menu);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.show();
        dbHelper = new DBHelper();
        updateUser();
    }

    @Override
    protected void updateUI(String action) {
        // Only the "Location" action is handled here. Any other action is ignored.
        if ("Location".equals(action))
            location();
    }

    private void updateUser() {
        // With no stored login the labels and picture keep their layout defaults.
        LoginResponceModel loginDetails = new AppDataService().getLoginDetails();
        if (loginDetails != null) {
            AccountID.setText(loginDetails.cId);
            LoginID.setText(loginDetails.lId);
            userName.setText(loginDetails.uName);
            if (profilepic == null)
                profilepic = GetPhotos();
            // Falls back to the anonymous-user drawable when no photo is stored or it cannot be
            // decoded into a bitmap.
            if (profilepic != null)
                a_profile_pic_img.setImageBitmap(profilepic);
            else
                a_profile_pic_img.setImageResource(R.drawable.ic_anonymous_user);
        }
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void goBack() {
        // Sends the user to the launcher's home screen without finishing this activity, so
        // returning resumes the dashboard. goBacktoHome does the same.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }


    protected void goBacktoHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Consumes the home button so the superclass never handles it.
                resideMenu.openMenu(0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpMenu() {

        // The menu attaches to this activity and uses a 3D transition at scale 0.6. All items
        // below are added with the same direction argument, 0, that onOptionsItemSelected passes
        // to openMenu.
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        resideMenu.setBackground(R.drawable.img_menu);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setDirectionDisable(1);
        resideMenu.setScaleValue(0.6f);
        itemSync = new ResideMenuItem(this, R.drawable.ic_sync, "Sync");
        itemOnlineReport = new ResideMenuItem(this, R.drawable.ic_online_reports, "Online Report");
        itemViewPlan = new ResideMenuItem(this, R.drawable.ic_viewplan, "View Plan");
        itemFAQ = new ResideMenuItem(this, R.drawable.ic_faq, "FAQ's");
        itemHelp = new ResideMenuItem(this, R.drawable.ic_help, "Help");
        itemsubmissionStatus = new ResideMenuItem(this, R.drawable.ic_submission_status, "Submission Status");
        itemAbout = new ResideMenuItem(this, R.drawable.ic_about, "About");
        itemExit = new ResideMenuItem(this, R.drawable.ic_exit, "Exit");
        itemLogout = new ResideMenuItem(this, R.drawable.ic_logout, "Logout");

        // The activity itself is the listener, and onClick tells the items apart by reference.
        itemSync.setOnClickListener(this);
        itemHelp.setOnClickListener(this);
        itemAbout.setOnClickListener(this);
        itemExit.setOnClickListener(this);
        itemFAQ.setOnClickListener(this);
        itemsubmissionStatus.setOnClickListener(this);
        itemLogout.setOnClickListener(this);
        itemOnlineReport.setOnClickListener(this);
        itemViewPlan.setOnClickListener(this);
        // Logout stays hidden unless settings exist and logOut equals 1.
        itemLogout.setVisibility(View.GONE);
        if (settingsModel != null && settingsModel.logOut == 1)
            itemLogout.setVisibility(View.VISIBLE);


        // Loads every detEnq row. onResume, which always follows onCreate, replaces this with the
        // narrower lead query before any tile can be tapped.
        lstdetails = new FormDataService().getEnquiryDetails("Select * from detEnq");

        resideMenu.addMenuItem(itemSync, 0);
        resideMenu.addMenuItem(itemOnlineReport, 0);
        resideMenu.addMenuItem(itemsubmissionStatus, 0);
        resideMenu.addMenuItem(itemViewPlan, 0);
        resideMenu.addMenuItem(itemFAQ, 0);
        resideMenu.addMenuItem(itemHelp, 0);
        resideMenu.addMenuItem(itemAbout, 0);
        resideMenu.addMenuItem(itemExit, 0);
        resideMenu.addMenuItem(itemLogout, 0);
        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume so counts reflect changes made in screens the user returns
        // from. Rows with statusId 2 are counted as follow-ups.
        lstfollowup = formDataService.getEnquiryDetails("Select * from detEnq where statusId = 2");
        list_follow = formDataService.getfollowUp("Select * from followupDate");

        if (lstfollowup != null && lstfollowup.size() > 0) {
            // The alert only fires when follow-ups exist. It turns the text red, vibrates for
            // 50,000 ms (50 s) and blinks the tile indefinitely. Each resume repeats this until
            // the tile tap clears alertdate.
            if (alertdate != null && !alertdate.equalsIgnoreCase("null")) {
                alerttext_red.setText("FollowUp !");
                alerttext_red.setTextColor(getResources().getColor(R.color.background_red));
                clickalert = false;
                vibe.vibrate(50000);
                layout_follow.startAnimation(blinkAnimation(1000));
            } else {

                alerttext_red.setText("FollowUp ");
            }
            count_follow.setVisibility(View.VISIBLE);
            count_follow.setText(String.valueOf(lstfollowup.size()));
        } else {
            alerttext_red.setText("FollowUp ");
            count_follow.setVisibility(View.GONE);
        }
        // Complaints are rows with typeId 2 and statusId 0. Leads below are rows with typeId 1 and
        // statusId 0. A null or empty result hides the badge rather than showing 0.
        lstcomplaints = formDataService.getEnquiryDetails("Select * from detEnq where typeId=" + 2 + " AND statusId = 0");
        if (lstcomplaints != null && lstcomplaints.size() > 0) {

            count_complaint.setText(String.valueOf(lstcomplaints.size()));
            count_complaint.setVisibility(View.VISIBLE);
        } else {
            count_complaint.setVisibility(View.GONE);
        }
        lstdetails = formDataService.getEnquiryDetails("SELECT  * FROM detEnq where typeId = 1 AND statusId = 0");
        if (lstdetails != null && lstdetails.size() > 0) {
            count_lead.setText(String.valueOf(lstdetails.size()));
            count_lead.setVisibility(View.VISIBLE);
        } else {
            count_lead.setVisibility(View.GONE);
        }
        location();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Menu items are matched by identity. closeMenu at the end runs after every branch,
        // including ones that start another activity.
        if (view == itemSync) {
            syncData();
        } else if (view == itemHelp) {
            AppCommonDialogFragment.newInstance("HELP").show(getSupportFragmentManager(), "Get");
        } else if (view == itemAbout) {
            AppCommonDialogFragment.newInstance("ABOUT").show(getSupportFragmentManager(), "Get");
        } else if (view == itemExit) {
            goBacktoHome();
        } else if (view == itemViewPlan) {
            // View Plan and Online Report need connectivity. FAQ and Submission Status open
            // without a check.
            if (Helper.checkInternetStatus(this))
                startActivity(new Intent(this, ViewPlanActivity.class));
            else {
                showToast("Packet data not available !! Please check internet settings.");
            }

        } else if (view == itemFAQ) {
            startActivity(new Intent(this, FAQActivity.class));
        } else if (view == itemsubmissionStatus) {
            startActivity(new Intent(this, ReportsActivity.class));
        } else if (view == itemOnlineReport) {

            if (Helper.checkInternetStatus(this))
                startActivity(new Intent(this, OnlineReportActivity.class));
            else {
                showToast("Packet data not available !! Please check internet settings.");
            }
        } else if (view == itemLogout) {
            // Logout is refused while any savedjson row has isSend 0, so pending uploads are never
            // discarded by the table wipe that follows a successful logout.
            int pendingcount = dbHelper.getDataCount("SELECT * FROM savedjson WHERE isSend = 0 ");
            if (pendingcount > 0) {
                showToast("Please sync pending data.");
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Logout")
                        .setMessage("Do you wish to logout from IDEA? " + '\n' + "Note that all stored data will be deleted. In next login the complete data set will be downloaded for IDEA again. Continue? ")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // On Yes with connectivity, the Logout task starts and the stored
                                // policy is removed straight away, before the server's reply
                                // arrives. Without connectivity nothing changes.
                                if (Helper.checkInternetStatus(DashBoardActivity.this)) {
                                    new Logout().execute();
                                    Idea.removepolicy();
                                } else {
                                    showToast("Packet data not available !! Please check internet settings.");
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_alert);
                builder.create().show();

            }
        }

        resideMenu.closeMenu();
    }

    private Snackbar getSnackBar() {
        // An empty, indefinite snackbar. Callers set its text, and switch to a short duration when
        // it should dismiss itself.
        return Snackbar.make(parentLayout, "", Snackbar.LENGTH_INDEFINITE);
    }

    public void syncData() {
        // Counts unsent rows, then picks a path. Example: 3 pending rows online shows "Sync
        // Started" and runs ManaualSyncTask, which starts Update after a successful run. With 0
        // pending, "Nothing to Sync" shows briefly and Update runs directly. Offline, only a toast
        // appears.
        int pendingcount = dbHelper.getDataCount("SELECT * FROM savedjson WHERE isSend = 0  ");
        snackbar = getSnackBar();

        if (Helper.checkInternetStatus(this)) {

            if (pendingcount > 0) {
                snackbar.setText("Sync Started");
                snackbar.show();
                new ManaualSyncTask().execute();

            } else {
                snackbar.setText("Nothing to Sync");
                snackbar.setDuration(Snackbar.LENGTH_SHORT);
                snackbar.show();
                new Update().execute();

            }
        } else {
            showToast("Packet data not available !! Please check internet settings.");
        }
    }

    private void clearSyncingFlag() {
        // Clears the shared AppConstance syncing flag. ManaualSyncTask calls this whatever its
        // result.
        AppConstance.isSyncing = false;
    }

    private String logOutJson() {
        // Starts from Helper.getPreJson with callName "es" and callType "send". It adds locData
        // serialised from Idea.location and an eventData object with eventId "0", eventName "EX"
        // and the current time in milliseconds as text. On any exception the empty string is
        // returned, and Logout posts it unchanged.
        String result = "";
        try {
            PreJsonModel model = Helper.getPreJson();
            model.callName = "es";
            model.callType = "send";
            JSONObject jsonObject = new JSONObject(new Gson().toJson(model));
            jsonObject.put("locData", new JSONObject(new Gson().toJson(Idea.location)));
            JSONObject eventData = new JSONObject();
            eventData.put("eventId", "0");
            eventData.put("eventName", "EX");
            eventData.put("ts", "" + System.currentTimeMillis());
            jsonObject.put("eventData", eventData);
            result = jsonObject.toString();
        } catch (Exception ex) {
            Log.e("DashBoardActivity", ex.getMessage(), ex);
        }

        return result;

    }

    @OnClick({R.id.messageLay, R.id.workflowLay, R.id.mcLay, R.id.a_profile_pic_img, R.id.leadLay, R.id.layout_follow, R.id.complaint_lay})
    public void dashboardMenuClick(View view) {
        // Handles the seven views wired by the binder. Unknown ids fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.workflowLay:
                // Workflows open only when the workflows table has at least one row.
                if (dbHelper.getDataCount("SELECT * FROM workflows") > 0)
                    startActivity(new Intent(this, WorkflowActivity.class));
                else
                    showToast("No workflows associated");

                break;

            case R.id.messageLay: {

                startActivity(new Intent(this, MessageActivity.class));

            }
            break;
            case R.id.mcLay: {
                // MC opens only when folderDetails holds more than one row. With exactly one row
                // the "No Files" toast shows.
                int get_pendingFiles = dbHelper.getDataCount("SELECT * FROM folderDetails");
                if (get_pendingFiles > 1) {
                    startActivity(new Intent(this, MCActivity.class));
                } else
                    showToast("No Files");

            }
            break;
            case R.id.layout_follow: {
                // Tapping the tile acknowledges the alert: stops vibration, resets the text colour
                // and replaces the infinite blink with a single run; the next resume shows no alert.
                alertdate = null;
                vibe.cancel();
                alerttext_red.setTextColor(getResources().getColor(R.color.text_black));
                alerttext_red.setText("FollowUp ");
                layout_follow.startAnimation(noAnimation());


                {
                    // Uses the list from the last onResume, and refreshes the badge with that same
                    // size before opening FollowUpActivity.
                    if (lstfollowup != null && lstfollowup.size() > 0) {
                        count_follow.setText(String.valueOf(lstfollowup.size()));
                        startActivity(new Intent(this, FollowUpActivity.class));

                    } else

                        Toast.makeText(this, "FollowUp's not available", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            case R.id.a_profile_pic_img:
                selectImage();
                break;
            case R.id.leadLay: {
                // Lead and complaint tiles decide from the lists loaded at the last resume, not
                // from a fresh query.
                if (lstdetails != null && lstdetails.size() > 0) {
                    startActivity(new Intent(this, LeadActivity.class));
                } else
                    Toast.makeText(this, "Lead's not available", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.complaint_lay: {
                {
                    if (lstcomplaints != null && lstcomplaints.size() > 0) {
                        startActivity(new Intent(this, ComplaintsActivity.class));
                    } else

                        Toast.makeText(this, "Customer Support not available", Toast.LENGTH_SHORT).show();
                }

            }
            break;
            default:
                break;

        }

    }

    public void selectImage() {
        // Choices are matched by their label text, so renaming an option means changing the
        // comparisons below too.
        CharSequence options[] = new CharSequence[]{"Take Photo", "Choose from Gallery", "Reset to default", "Cancel"};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to temp.jpg in the external storage root through this
                    // FileProvider authority. onActivityResult finds the file again by that same
                    // name.
                    File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(DashBoardActivity.this, "com.solvarix.india.idea.provider", f));
                    startActivityForResult(intent, CAMERA_ACTIVITY);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY_ACTIVITY);
                } else if (options[item].equals("Reset to default")) {
                    a_profile_pic_img.setImageResource(R.drawable.ic_anonymous_user);
                    // Clears the stored photo, so the next activity instance shows the default
                    // image.
                    Idea.saveShared("Photo", null);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored and the current picture stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_ACTIVITY || requestCode == GALLERY_ACTIVITY) {
                Bitmap compressedImage = null;
                if (requestCode == CAMERA_ACTIVITY) {
                    // Scans the external root for temp.jpg. If it is not listed, f is left
                    // pointing at the directory itself.
                    File f = new File(Environment.getExternalStorageDirectory().toString());
                    for (File temp : f.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            f = temp;
                            break;
                        }
                    }
                    try {
                        compressedImage = Helper.compressImage(f.getAbsolutePath(), this, false);
                        a_profile_pic_img.setImageBitmap(compressedImage);
                        // The temp file is deleted only after a successful compress. On an
                        // exception it stays in place.
                        f.delete();
                    } catch (Exception ex) {
                        Log.e("DashBoardActivity", ex.getMessage(), ex);
                    }
                } else if (requestCode == GALLERY_ACTIVITY) {
                    // The gallery result is resolved to a file path through the DATA column before
                    // compression.
                    Uri selectedImage = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    // A pick with no row or no path is only logged and the current photo stays,
                    // as for the camera; the cursor is closed either way.
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        compressedImage = Helper.compressImage(picturePath, this, false);
                        a_profile_pic_img.setImageBitmap(compressedImage);
                    } catch (Exception ex) {
                        Log.e("DashBoardActivity", ex.getMessage(), ex);
                    } finally {
                        if (c != null)
                            c.close();
                    }
                }
                // Only a successfully compressed bitmap is persisted, and SaveProfilePic does it
                // on a background thread.
                if (compressedImage != null) {
                    new DashBoardActivity.SaveProfilePic().execute(compressedImage);
                }
            }
        }
    }

    public void StorePhoto(Bitmap pic) {
        // Stores the photo as base64 text in shared storage under "Photo". GetPhotos reverses this
        // with decodeBase64.
        String profile_pic = Helper.encodeTobase64(pic);
        Idea.saveShared("Photo", profile_pic);
    }

    public Bitmap GetPhotos() {
        String profile_pic = Idea.readShared("Photo");
        return Helper.decodeBase64(profile_pic);
    }

    @Override
    public void onBackPressed() {
        // An open menu is simply closed. Otherwise the first press arms a 2000 ms window. Example:
        // presses at 0 s and 1.5 s go home, while a second press at 2.5 s finds the flag reset and
        // shows the toast again.
        if (!resideMenu.isOpened()) {
            if (doubleBackToExitPressedOnce) {
                goBacktoHome();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

        } else
            resideMenu.closeMenu();


    }

    /**
     * Both callbacks do nothing. The listener exists only to satisfy setMenuListener.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };

    /**
     * Fades from opaque to transparent over 500 ms and reverses indefinitely, so one visible blink
     * cycle takes 1000 ms.
     */
    private Animation blinkAnimation(int anim) {
        AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f); //to change visibility from visible to invisible
        anim1.setDuration(500);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setRepeatCount(Animation.INFINITE); //repeating indefinitely
        anim1.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
        return anim1;
    }

    /**
     * Starting this single 1000 ms fade replaces the infinite blink on the view. With the default
     * fill behaviour, the view returns to full opacity afterwards.
     */
    private Animation noAnimation() {
        AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f); //to change visibility from visible to invisible
        anim1.setDuration(1000); //1 second duration for each animation cycle
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setRepeatCount(0); //no repeat
        anim1.setRepeatMode(Animation.REVERSE);
        return anim1;
    }

    @SuppressLint("StaticFieldLeak")
    public class Update extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (Idea.loginRes != null && Idea.settingModel != null) {
                MyFirebaseMessagingService rec = new MyFirebaseMessagingService(DashBoardActivity.this);

                result = rec.getUpdates();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Intent intent = new Intent(DashBoardActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        }
    }

    class SaveProfilePic extends AsyncTask<Bitmap, String, String> {
        /**
         * A non-cancelable progress dialog blocks input while the photo is encoded and stored.
         */
        ProgressDialog mProgressDialog;


        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(DashBoardActivity.this);
            mProgressDialog.setMessage("Please wait....");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Bitmap... image) {
            // An empty argument list stores nothing and still returns null.
            if (image.length != 0) {
                Bitmap bitmap = image[0];
                StorePhoto(bitmap);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Success is detected by finding the literal text "respCode":"success" in the raw reply, not
     * by parsing it. On success the app deletes all tables, restarts at SplashActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, finishes and stops services. The wait dialog is dismissed in every
     * branch.
     */
    class Logout extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogPopup("Please wait...");
        }

        @Override
        protected String doInBackground(String... strings) {
            ServerDataHandler handler = new ServerDataHandler(DashBoardActivity.this);

            return handler.postData(logOutJson());
        }

        @Override
        protected void onPostExecute(String resultJson) {


            super.onPostExecute(resultJson);
            if (resultJson != null && !resultJson.isEmpty()) {

                if (resultJson.contains("\"respCode\":\"success\"")) {

                    Idea.deleteAllTables();
                    Intent intent = new Intent(DashBoardActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    Helper.stopServices(DashBoardActivity.this);
                } else {
                    showToast("Logout failed !! Please try again later");
                }
            } else {
                showToast("Server is not reachable !! Please try again later");
            }

            dismissDialogPopup();

        }
    }

    /**
     * Uploads each unsent savedjson row in turn. A null or empty reply stops the loop and an
     * exception is logged; both return null, so the sync is reported failed and no update fetch
     * follows.
     */
    private class ManaualSyncTask extends AsyncTask<String, String, String> {
        /**
         * Each task instance creates its own service.
         */
        SyncDataService syncDataService = new SyncDataService();

        @Override
        protected String doInBackground(String... params) {
            try {
                // Re-counts on the background thread, so rows added since syncData ran are
                // included.
                int pendingcount = syncDataService.getDataCount("SELECT * FROM savedjson WHERE isSend = 0 ");
                if (pendingcount > 0) {
                    List<SavedJsonModel> pendingList = syncDataService.getDatas("SELECT * FROM savedjson WHERE isSend = 0 ");
                    ServerDataHandler handler = new ServerDataHandler(DashBoardActivity.this);
                    // The progress text appears only if the snackbar is still showing. See
                    // onProgressUpdate.
                    publishProgress("Sync in Progress");
                    for (SavedJsonModel model : pendingList) {
                        String resultJson = handler.postData(syncDataService.getJson(model.id));
                        Log.i("SyncService", "" + resultJson);
                        if (resultJson != null && !resultJson.isEmpty()) {
                            JSONObject resJson = null;
                            try {
                                resJson = new JSONObject(resultJson);
                            } catch (Exception e) {
                                Log.e("SyncService", e.getMessage(), e);
                            }
                            // A reply that does not parse leaves this row untouched and moves on
                            // to the next one, unlike an empty reply, which ends the whole run.
                            if (resJson != null) {
                                ContentValues cv = null;
                                // When the row carries a dataId, the messages row whose sendTime
                                // equals it is marked isSynced. This happens for any parsed reply,
                                // success or not.
                                if (model.dataId != null && model.dataId.length() > 0) {
                                    cv = new ContentValues();
                                    cv.put("isSynced", "1");
                                    Idea.getDataBase().update("messages", cv, "sendTime = " + model.dataId, null);
                                }

                                cv = new ContentValues();
                                // A foreground row (isBackgroundData 0) is cleared and marked sent
                                // only on a success reply, and otherwise stays isSend 0 for the
                                // next sync. A background row is cleared and marked sent whatever
                                // the reply says.
                                if (resultJson.contains("\"respCode\":\"success\"") && model.isBackgroundData == 0) {
                                    cv.put("json", "");
                                    cv.put("isSend", "1");
                                } else if (model.isBackgroundData == 1) {
                                    cv.put("json", "");
                                    cv.put("isSend", "1");
                                } else {
                                    cv.put("isSend", "0");
                                }
                                Idea.getDataBase().update("savedjson", cv, "id = " + model.id, null);
                            }
                        } else {
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return "Success";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (snackbar != null && snackbar.isShown())
                snackbar.setText(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag is cleared before anything else, on both success and failure.
            clearSyncingFlag();
            if (snackbar != null && snackbar.isShown()) {
                // Switching to a short duration lets the indefinite snackbar dismiss itself after
                // the final message.
                snackbar.setText(result != null ? "Sync successful" : "Sync failed !! Please try again later");
                snackbar.setDuration(Snackbar.LENGTH_SHORT);
            }
            if (result != null) {
                Helper.checkInternetStatus(DashBoardActivity.this);
                // Only a completed run goes on to fetch updates.
                new Update().execute();
            }
            super.onPostExecute(result);

        }
    }
}
