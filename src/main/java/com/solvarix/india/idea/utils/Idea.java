/*
 * Sets up process-wide state when the app starts and exposes it through static members: a Retrofit
 * client with its IdeaService proxy, a writable SQLite database built by the nested helper, four
 * private SharedPreferences files, and the login and settings models loaded at startup. onCreate
 * must run before the static helpers are used, since most of them dereference these fields without
 * a null check; readSharedFCM is the one that can open its file by itself. deleteAllTables wipes
 * the database rows, the MyPref file and the cached models together, while the FCM, data-count and
 * policy files are left as they are.
 */
package com.solvarix.india.idea.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.solvarix.india.idea.dbservices.AppDataService;
import com.solvarix.india.idea.interfaces.IdeaService;
import com.solvarix.india.idea.models.LocationModel;
import com.solvarix.india.idea.models.LoginResponceModel;
import com.solvarix.india.idea.models.SettingsModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Idea extends Application {
    /**
     * Built once in onCreate, and Iservice is the proxy created from it, so both stay null until
     * onCreate has run or if building them throws.
     */
    public static Retrofit mRetrofit;
    public static IdeaService Iservice;
    private static SQLiteDatabase dbase;
    /**
     * Loaded in onCreate and set back to null by deleteAllTables, so readers must expect null
     * after a wipe.
     */
    public static LoginResponceModel loginRes;
    public static SettingsModel settingModel;
    /**
     * Unlike the other models this one is created when the class loads, so it is non-null from the
     * start until something assigns to it.
     */
    public static LocationModel location = new LocationModel();
    /**
     * File MyPref, used by saveShared, readShared and removeShared; it is the only preference file
     * that deleteAllTables clears.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * File MyData, reached only through readSharedDataCount and saveSharedDataCount.
     */
    private static SharedPreferences sharedPreferences_DataCount;
    // for fcm shared preference
    private static SharedPreferences sharedPreferences_FCM;
    /**
     * File MyPolicy; savePolicy clears it before each write.
     */
    private static SharedPreferences sharedPreferences_policy;

    /**
     * Returns the handle opened in onCreate, which is null if onCreate has not run or threw before
     * opening it.
     */
    public static SQLiteDatabase getDataBase() {
        return dbase;
    }

    /**
     * Clears the cached models and MyPref first, then deletes every row of the 18 app tables, and
     * finally removes each table's SQLITE_SEQUENCE entry. The statements run one by one with no
     * transaction, so if one throws, the deletes before it stay done, the rest are skipped and the
     * exception reaches the caller.
     */
    public static void deleteAllTables() {
        loginRes = null;
        settingModel = null;
        removeShared();
        getDataBase().execSQL("DELETE FROM login");
        getDataBase().execSQL("DELETE FROM settings");
        getDataBase().execSQL("DELETE FROM workflows");
        getDataBase().execSQL("DELETE FROM events");
        getDataBase().execSQL("DELETE FROM dynafields");
        getDataBase().execSQL("DELETE FROM hierarchyDetails");
        getDataBase().execSQL("DELETE FROM regionDetails");
        getDataBase().execSQL("DELETE FROM folderDetails");
        getDataBase().execSQL("DELETE FROM fileDetails");
        getDataBase().execSQL("DELETE FROM messages");
        getDataBase().execSQL("DELETE FROM savedjson");
        getDataBase().execSQL("DELETE FROM searchMaster");
        getDataBase().execSQL("DELETE FROM search");
        getDataBase().execSQL("DELETE FROM details");

        getDataBase().execSQL("DELETE FROM detEnqStaus");
        getDataBase().execSQL("DELETE FROM detEnqReason");
        getDataBase().execSQL("DELETE FROM detEnq");
        getDataBase().execSQL("DELETE FROM followupDate");

        // SQLite keeps the highest AUTOINCREMENT value per table in SQLITE_SEQUENCE, and deleting
        // rows leaves it in place, so after five earlier login rows the next insert would get id 6
        // instead of 1. Only login, settings, hierarchyDetails, messages, savedjson, searchMaster,
        // search, details and detEnqStaus use AUTOINCREMENT; for the other tables these deletes
        // match nothing.
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='login'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='settings'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='workflows'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='events'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='dynafields'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='hierarchyDetails'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='regionDetails'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='folderDetails'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='fileDetails'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='messages'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='savedjson'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='searchMaster'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='search'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='details'");

        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='detEnqStaus'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='detEnqReason'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='detEnq'");
        getDataBase().execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name='followupDate'");
    }

    /**
     * MultiDex is installed here, before onCreate, so the secondary dex files are loaded before
     * any of their classes is used.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Application.onCreate runs before any activity, service or receiver is created. Every step
     * sits in one try, so a failure is only logged: the fields assigned after the failing step
     * keep their old values, which are null in a fresh process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Retrofit tries converters in the order they are added, so the scalars converter
            // takes String and primitive bodies, and plain-text responses arrive untouched, while
            // every other type falls through to Gson. The RxJava2 adapter lets IdeaService methods
            // return RxJava types.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(server("https://app.example/ideaMobileApp/"))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();

            Iservice = mRetrofit.create(IdeaService.class);

            // getWritableDatabase creates the file through DatabaseHelper.onCreate on first run,
            // or calls onUpgrade when the stored version is below 7, before it returns.
            dbase = new Idea.DatabaseHelper(this).getWritableDatabase();
            sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            sharedPreferences_FCM = getApplicationContext().getSharedPreferences("Myfcm", MODE_PRIVATE);
            sharedPreferences_DataCount = getApplicationContext().getSharedPreferences("MyData", MODE_PRIVATE);
            sharedPreferences_policy = getApplicationContext().getSharedPreferences("MyPolicy", MODE_PRIVATE);

            // Created only after the database and all four preference files are assigned, so
            // anything it reads through Idea's static members is ready.
            AppDataService appDataService = new AppDataService();
            loginRes = appDataService.getLoginDetails();
            settingModel = appDataService.getSettings();
        } catch (Exception ex) {
            Log.e("Idea", ex.getMessage(), ex);
        }
    }

    /**
     * Points a fixed address at the server that the system property idea.server names (scheme and
     * host, e.g. http://127.0.0.1:8090); unset, the address stays as given.
     */
    public static String server(String url) {
        String server = System.getProperty("idea.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    /**
     * commit writes synchronously and returns true once the value is stored; this needs onCreate
     * to have assigned sharedPreferences.
     */
    public static boolean saveShared(String key, String value) {
        //save data in shared preference
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns an empty string for a missing key, so callers cannot tell an absent key from a
     * stored empty value.
     */
    public static String readShared(String key) {
        // read from shared preference
        return sharedPreferences.getString(key, "");
    }

    /**
     * Wipes every key in MyPref, not just one; commit blocks until written, and its result is
     * ignored.
     */
    public static void removeShared() {
        //remove all previous data
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes to Myfcm, a file of its own, so removeShared leaves these keys in place.
     */
    public static boolean saveSharedFCM(String key, String value) {
        //save fcm data in shared preference
        SharedPreferences.Editor editor = sharedPreferences_FCM.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Opens Myfcm with the caller's context when onCreate has not assigned it yet, so this can
     * run before the Application is set up.
     */
    public static String readSharedFCM(String key, Context context) {
        // read fcm from shared preference
        if (sharedPreferences_FCM == null)
            sharedPreferences_FCM = context.getSharedPreferences("Myfcm", MODE_PRIVATE);
        return sharedPreferences_FCM.getString(key, "");
    }

    // read data count from shared preference
    public static String readSharedDataCount(String key) {
        // Unlike readSharedFCM there is no fallback, so this depends on onCreate having opened
        // MyData; a missing key gives an empty string.
        return sharedPreferences_DataCount.getString(key, "");
    }

    /**
     * Commits synchronously to MyData and returns whether the write succeeded.
     */
    public static boolean saveSharedDataCount(String key, String value) {
        //save data count in shared preference
        SharedPreferences.Editor editor = sharedPreferences_DataCount.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Owns the schema of the database file ideaApp at version 7. getWritableDatabase calls
     * onCreate for a new file and onUpgrade when the file's stored version is lower, and in both
     * cases each table is created only if it is absent.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {


        DatabaseHelper(Context context) {
            super(context, "ideaApp", null, 7);
        }

        /**
         * Creates 18 tables. Eight of them (dynafields, workflows, events, regionDetails,
         * fileDetails, folderDetails, detEnq, followupDate) have no primary key, so inserting the
         * same data twice adds duplicate rows there. search.uId holds searchMaster.smid, as
         * written by ParseJson.parseSearchJsonObject, but no foreign key enforces that link.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL("CREATE TABLE IF NOT EXISTS login(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "localeId NVARCHAR(10),uName NVARCHAR(50),lId NVARCHAR(20),uId NVARCHAR(20),cId NVARCHAR(20),teamId NVARCHAR(10),empCode NVARCHAR(10)," +
                    "password NVARCHAR(50),sessionId NVARCHAR(50))");

            // Column names matter to rows written through ParseJson.parseObject, which uses each
            // JSON key as a column name; a key with no matching column makes that row fail to
            // insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS dynafields (columnData NVARCHAR(5)," +
                    "speChar  NVARCHAR(5),status NVARCHAR(5),maxLen INTEGER DEFAULT 0," +
                    "tblColumn NVARCHAR(10),type NVARCHAR(5),isMultiSelect NVARCHAR(5),id NVARCHAR(5)," +
                    "isHidden NVARCHAR(5),lovId NVARCHAR(5),minLen INTEGER DEFAULT 0," +
                    "defaultValues NVARCHAR(50),name NVARCHAR(50),lovItems NVARCHAR(100),subset_type NVARCHAR(10),fieldValues NVARCHAR(100),isMultiField INTEGER DEFAULT 0,prefixVal NVARCHAR(50),suffixVal NVARCHAR(50),ssVal NVARCHAR(100),mmRange NVARCHAR(10),multiFieldLimit INTEGER DEFAULT 0)");

            db.execSQL("CREATE TABLE IF NOT EXISTS workflows (id NVARCHAR(10)," +
                    "closeForm NVARCHAR(10),status  NVARCHAR(5),name NVARCHAR(50)," +
                    "eventIDList NVARCHAR(100),enforceOrder INTEGER,isChaining INTEGER,isMultimedia INTEGER DEFAULT 0,format NVARCHAR(5),media TEXT,url NVARCHAR(50))");

            db.execSQL("CREATE TABLE IF NOT EXISTS settings (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "AUTO_TRACKING_ENABLED INTEGER DEFAULT 0," +
                    "LOG_OUT INTEGER DEFAULT 0," +
                    "ENABLE_PICTURE INTEGER DEFAULT 0," +
                    "CONNECT_BLUETOOTH INTEGER DEFAULT 0," +
                    "ALLOW_MULTIPLE_VISIT INTEGER DEFAULT 0," +
                    "ENABLE_MESSAGING INTEGER DEFAULT 0,"+
                    "ASSIGNMENT_CHECK_INTERVAL INTEGER DEFAULT 0,"+
                    "CLEAR_DATA_ON_LOGOUT INTEGER DEFAULT 0,"+
                    "CHECK_FOR_UPDATE INTEGER DEFAULT 0,"+
                    "ENABLE_SUBCUSTOMER INTEGER DEFAULT 0,"+
                    "ASSIGNMENT_ENABLED INTEGER DEFAULT 0,"+
                    "ENABLE_RETAILER INTEGER DEFAULT 0,"+
                    "TRACKING_FREQUENCY INTEGER DEFAULT 0,"+
                    "SEND_LOW_BATTERY_ALERT INTEGER DEFAULT 0,"+
                    "ENABLE_AUDIO INTEGER DEFAULT 0,"+
                    "SENDING_FREQUENCY INTEGER DEFAULT 0,"+
                    "TRACKING_LEVEL INTEGER DEFAULT 0," +
                    "SAMPLING_FREQUENCY INTEGER DEFAULT 0,"+
                    "DELETE_SUBCUSTOMER INTEGER DEFAULT 0,"+
                    "SMS_ENABLED INTEGER DEFAULT 0,"+
                    "ENABLE_ROUTE INTEGER DEFAULT 0,"+
                    "ALLOW_MULTIPLE_VISIT_CUSTOMER INTEGER DEFAULT 0,"+
                    "TRACKING_END_TIME NVARCHAR(10) ,"+
                    "ENABLE_EDIT_FORM INTEGER  DEFAULT 0,"+
                    "INCLUDE_CELLSITE INTEGER DEFAULT 0,"+
                    "TRACKING_START_TIME NVARCHAR(10),"+
                    "ENABLE_VIDEO INTEGER DEFAULT 0,"+
                    "CONTENT_MANAGEMENT INTEGER DEFAULT 0,"+
                    "ATTENDANCE INTEGER DEFAULT 0,"+
                    "ENABLE_EXPENSE INTEGER DEFAULT 0,"+
                    "ENABLE_SALES INTEGER DEFAULT 0)");

            db.execSQL("CREATE TABLE IF NOT EXISTS events (clockOn NVARCHAR(5),status  NVARCHAR(5)," +
                    "displayOptionMenu NVARCHAR(5),trackingOn NVARCHAR(5),id NVARCHAR(10)," +
                    "pe NVARCHAR(5),autoSubmit NVARCHAR(10),subSetIDList NVARCHAR(10),name NVARCHAR(50),sendEmail NVARCHAR(5)," +
                    "pv NVARCHAR(5),typeId  INTEGER DEFAULT 0," +
                    "sendSms NVARCHAR(5),dynafieldIDList NVARCHAR(200),count INTEGER,desc VARCHAR(50),searchTable INTEGER DEFAULT 0)");
            //hierarchy and region table
            db.execSQL("CREATE TABLE IF NOT EXISTS hierarchyDetails( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "Name VARCHAR(50) ,Field_id  INTEGER DEFAULT 0 ,has_Child  INTEGER DEFAULT 0 ," +
                    "Parent_Id VARCHAR(50) ,dynaId  INTEGER DEFAULT 0," +
                    "Type INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS regionDetails( Name VARCHAR(50) ," +
                    "Field_id  INTEGER DEFAULT 0 ," +
                    "Type VARCHAR(50) ,has_Child  INTEGER DEFAULT 0 ," +
                    "Parent_Id VARCHAR(50) ,dynaId  INTEGER DEFAULT 0 )");
            // for file download checking
            db.execSQL("CREATE TABLE IF NOT EXISTS fileDetails (pkId INTEGER ,fileType NVARCHAR(50),fdId INTEGER,cmUniqueName NVARCHAR(50),mTime NVARCHAR(25),cTime NVARCHAR(25),ext NVARCHAR(10),cmName NVARCHAR(50),size INTEGER,fileData TEXT,downloadedTime NVARCHAR(20))");
            db.execSQL("CREATE TABLE IF NOT EXISTS folderDetails (pkId INTEGER ,hasParent INTEGER,hasChild INTEGER,folderName NVARCHAR(50))");

            // for message functionality
            db.execSQL("CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "expiryTime VARCHAR(50)," +
                    "isMultimedia  INTEGER DEFAULT 0," +
                    "title VARCHAR(50)," +
                    "sendByUserId VARCHAR(20)," +
                    "status  INTEGER DEFAULT 0," +
                    "description VARCHAR(20)," +
                    "sendTime VARCHAR(50)," +
                    "format VARCHAR(50)," +
                    "messageId VARCHAR(20)," +
                    "media VARCHAR(50)," +
                    "typeId INTEGER DEFAULT 0," +
                    "url VARCHAR(50)," +
                    "isSend  INTEGER DEFAULT 0 ," +
                    "isSynced  INTEGER DEFAULT 0 )");

            // When an insert leaves out created_at, SQLite fills it with the current UTC time as
            // text.
            db.execSQL("CREATE TABLE IF NOT EXISTS savedjson (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "dataId NVARCHAR(50) ,title NVARCHAR(50),json TEXT,isBackgroundData INTEGER DEFAULT 0,isSend INTEGER DEFAULT 0 ,isImage INTEGER DEFAULT 0,created_at DATETIME DEFAULT CURRENT_TIMESTAMP)");

            //for searchMaster table
            db.execSQL("CREATE TABLE IF NOT EXISTS searchMaster (smid INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uniqueId VARCHAR(20)," +
                    "eventId VARCHAR(20),date VARCHAR(50),callType INTEGER DEFAULT 0)");
            //for search table
            db.execSQL("CREATE TABLE IF NOT EXISTS search (sid INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "key VARCHAR(50)," +
                    "value  VARCHAR(100),uId VARCHAR(20))");

            //for details table
            db.execSQL("CREATE TABLE IF NOT EXISTS details (" +
                    "message VARCHAR(50)," +
                    "respCode VARCHAR(20)," +
                    "details VARCHAR(50)," +
                    "cId INTEGER PRIMARY KEY AUTOINCREMENT)");

            //Table Enquiry
            db.execSQL("CREATE TABLE IF NOT EXISTS detEnq(" +
                    "historyId VARCHAR(20)," +
                    "interactionId VARCHAR(20)," +
                    "mobileNumber VARCHAR(20)," +
                    "statusId VARCHAR(20)," +
                    "notes VARCHAR(100)," +
                    "interactionDate  VARCHAR(20)," +
                    "callTypeNames VARCHAR(100)," +
                    "village VARCHAR(20)," +
                    "taluk VARCHAR(20)," +
                    "district VARCHAR(20)," +
                    "state VARCHAR(20)," +
                    "crops VARCHAR(100)," +
                    "typeId VARCHAR(20)," +
                    "id VARCHAR(20)," +
                    "history_pk VARCHAR(20)," +
                    "hybrid_list VARCHAR(100)," +
                    "talukId VARCHAR(20)," +
                    "hybrids VARCHAR(20)," +
                    "growerName VARCHAR(20)," +
                    "growerId VARCHAR(20)," +
                    "status VARCHAR(20)," +
                    "severity VARCHAR(20))");


            //Table detEnqStaus
            db.execSQL("CREATE TABLE IF NOT EXISTS detEnqStaus(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "status VARCHAR(20))");

            //Table detEnqReason
            db.execSQL("CREATE TABLE IF NOT EXISTS detEnqReason(" +
                    "reason VARCHAR(20)," +
                    "id INTEGER PRIMARY KEY ," +
                    "status VARCHAR(20))");

            //Table folllow date
            db.execSQL("CREATE TABLE IF NOT EXISTS followupDate(" +
                    "interactionId VARCHAR(20)," +
                    "interactionDate VARCHAR(20)," +
                    "growerId VARCHAR(20)," +
                    "followdate VARCHAR(20))");
            // Also logged after every upgrade, since onUpgrade calls this method.
            Log.i("IDEA DB", "Created");
        }

        /**
         * Upgrading from any older version reruns onCreate. Because every statement is CREATE
         * TABLE IF NOT EXISTS, this adds tables that are missing and leaves existing ones with
         * their old columns and rows, so a column added to an existing table's definition does not
         * reach installs that already have that table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    /**
     * Read, write and connect each get a five-minute limit instead of OkHttp's ten-second default,
     * so a slow upload or response can run up to five minutes per phase before the call fails.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(5, TimeUnit.MINUTES);
        return builder.build();
    }

    // to save privacy policy
    public static boolean savePolicy(String key, String value)
    {
        // The clear is applied before the put is committed, so the file ends up holding only this
        // key and value.
        SharedPreferences.Editor editor = sharedPreferences_policy.edit();

        removepolicy();
        editor.putString(key,value);
        return editor.commit();
    }

    /**
     * Returns an empty string when nothing has been saved or after removepolicy.
     */
    public static String readPolicy(String key)
    {
        return sharedPreferences_policy.getString(key,"");
    }

    /**
     * apply writes in the background and returns at once, unlike the commit used by the save
     * helpers.
     */
    public static void removepolicy()
    {
        sharedPreferences_policy.edit().clear().apply();
    }
}
