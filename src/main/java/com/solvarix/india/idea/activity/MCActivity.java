/*
 * Lists the content folders and files of one folder from the local folderDetails and fileDetails
 * tables, and downloads or opens a file on tap. initialize resolves folderId from the extras, or
 * at the root from MCDataService.getPKID. loadList then fills the folders and files fields and the
 * adapter. The click listener splits positions between those two lists. A file tap either opens
 * the local copy through openFile or starts a DownloadFile task. That task does the network and
 * database work in doInBackground, then reloads the list and opens the file on the main thread.
 */
package com.solvarix.india.idea.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.adapter.MCMenuAdapter;
import com.solvarix.india.idea.dbservices.MCDataService;
import com.solvarix.india.idea.models.CMFileModel;
import com.solvarix.india.idea.models.CMFolderModel;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Idea;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Content files: the folders and files of one folder, the root folder when started without
 * extras. A folder opens in a new MCActivity, so Back returns to its parent. A file is downloaded
 * from its fileData URL into the app's external files folder under its cmUniqueName, unless the
 * copy there already has its size, and is then opened.
 */
public class MCActivity extends BaseActivity {

    private static final String TAG = "MCActivity";

    ListView mc_list;

    private MCDataService mcDataService;
    /**
     * pkId of the folder shown. loadList matches it against hasParent for subfolders and against
     * fdId for files.
     */
    private String folderId;
    /**
     * Set by loadList and read by the click listener to map positions. Example: with 2 folders and
     * 3 files, position 1 is folders[1] and position 3 is files[1].
     */
    private List<CMFolderModel> folders;
    private List<CMFileModel> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mc);
        // Created before initialize, which calls getPKID and loadList on it.
        mcDataService = new MCDataService();
        initialize();

    }

    @Override
    protected void initialize() {
        mc_list = findViewById(R.id.mc_list);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // "pkId" and "folderName" are put only when a folder is tapped here.
        folderId = getIntent().getStringExtra("pkId");
        String title = getIntent().getStringExtra("folderName");
        if (folderId == null) {
            // No extras means this is the root listing. Its pkId comes from getPKID and its title
            // is fixed.
            folderId = mcDataService.getPKID();
            title = "Files";
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            actionBar.show();
        }

        mc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folders come first in the adapter, then files.
                if (position < folders.size()) {
                    CMFolderModel folder = folders.get(position);
                    startActivity(new Intent(MCActivity.this, MCActivity.class)
                            .putExtra("pkId", folder.pkId)
                            .putExtra("folderName", folder.folderName));
                } else {
                    CMFileModel file = files.get(position - folders.size());
                    File local = getLocalFile(file);
                    // The local copy counts as current only when its byte length, written as a
                    // decimal string, equals the size column exactly. For example, "2048" matches
                    // a 2048-byte file. A partial copy or a size stored in another form leads to a
                    // fresh download.
                    if (local.exists() && String.valueOf(local.length()).equals(file.size))
                        openFile(file);
                    else
                        new DownloadFile(file).execute();
                }
            }
        });

        loadList();
        // The toast shows only when the folder has neither subfolders nor files.
        if (folders.isEmpty() && files.isEmpty())
            showToast("No Files");
    }

    /**
     * Subfolders carry their parent's pkId in hasParent; files carry their folder's in fdId.
     */
    private void loadList() {
        folders = mcDataService.getFolders("SELECT * FROM folderDetails WHERE hasParent = ?", folderId);
        files = mcDataService.getFiles("SELECT * FROM fileDetails WHERE fdId = ?", folderId);
        // A new adapter is set on each call, so calling loadList again after a download shows the
        // updated rows.
        mc_list.setAdapter(new MCMenuAdapter(folders, files, this));
    }

    private File getLocalFile(CMFileModel file) {
        // getExternalFilesDir(null) is the app's own external folder. The same path is used to
        // check, write and open a file.
        return new File(getExternalFilesDir(null), file.cmUniqueName);
    }

    /**
     * Hands the file to an app that shows its type, through the app's FileProvider.
     */
    private void openFile(CMFileModel file) {
        // ext is the extension in lower case without the dot, as Helper.getIcon takes it.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.ext);
        // getUriForFile throws IllegalArgumentException when the authority or path is not one the
        // FileProvider is configured for.
        Uri uri = FileProvider.getUriForFile(this, "com.solvarix.india.idea.provider", getLocalFile(file));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Grants the receiving app temporary read access to the content URI, which it could not
        // read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("No application found to open " + file.cmName);
        }
    }

    /**
     * Downloads one file, records its downloadedTime and opens it.
     */
    private class DownloadFile extends AsyncTask<Void, Void, Boolean> {

        private final CMFileModel file;

        DownloadFile(CMFileModel file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The popup is dismissed in
            // onPostExecute on both outcomes.
            showDialogPopup("Downloading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            InputStream in = null;
            OutputStream out = null;
            try {
                // execute() runs the call synchronously, which is allowed here because
                // doInBackground runs off the main thread.
                Response<ResponseBody> response = Idea.Iservice.downloadFileWithUrl(file.fileData).execute();
                if (!response.isSuccessful() || response.body() == null)
                    return false;
                in = response.body().byteStream();
                // FileOutputStream truncates an existing file, so a stale copy is overwritten from
                // the start.
                out = new FileOutputStream(getLocalFile(file));
                // Copies in 8 KB chunks. read returns -1 at the end of the body, and only the
                // bytes actually read are written each time.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                out.flush();

                ContentValues values = new ContentValues();
                // Stamped with the device's current local time in the pattern given.
                values.put("downloadedTime", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date()));
                // Only the row with this file's pkId is updated.
                Idea.getDataBase().update("fileDetails", values, "pkId = ?", new String[]{file.pkId});
                return true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return false;
            } finally {
                // Both streams are closed whatever the outcome. A close failure is only logged and
                // does not change the result.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            // Runs on the main thread, so the list and the viewer can be touched here.
            dismissDialogPopup();
            if (downloaded) {
                // Reloads the rows so the file shows as downloaded, with its time.
                loadList();
                openFile(file);
            } else {
                showToast("Download failed !! Please try again later.");
            }
        }
    }

    @Override
    protected void goBack() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the Back key.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void updateUI(String messageCode) {

    }

    @Override
    protected int onCreateViewToolbarId() {
        // No toolbar id is returned, because the toolbar is set in initialize.
        return 0;
    }
}
