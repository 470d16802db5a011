/*
 * Chat screen that lists stored messages, sends new ones and deletes selected ones. onCreate binds
 * the views and calls initialize, which loads the list from MessageService into ChatMessageAdapter
 * and wires the list and button listeners. Sending goes through sendMessage: msgJson stores a
 * local row and starts Submit, then updateView reloads the list. Submit posts to the server on a
 * background thread and marks the row synced when the reply is JSON. Deletion uses a modal
 * multi-select action mode whose selection is kept both in selectedCount and in the adapter, and
 * updateUI reloads the list when a message update arrives.
 */
package com.solvarix.india.idea.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.google.gson.Gson;
import com.solvarix.india.idea.adapter.ChatMessageAdapter;
import com.solvarix.india.idea.dbservices.MessageService;
import com.solvarix.india.idea.models.MessageModel;
import com.solvarix.india.idea.models.PreJsonModel;
import com.solvarix.india.idea.service.ServerDataHandler;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Helper;
import com.solvarix.india.idea.utils.Idea;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    @Bind(R.id.list_msg)
    public ListView mListView;
    @Bind(R.id.btn_chat_send)
    public Button mButtonSend;
    @Bind(R.id.edit_text_message)
    public EditText mEditTextMessage;
    @Bind(R.id.chat_attachment)
    public ImageView mImageView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private ChatMessageAdapter mAdapter;

    private List<MessageModel> lstMsg;

    private MessageService messageService;

    /**
     * Assigned only in onCreateOptionsMenu, so the options menu must have been created before an
     * action mode starts.
     */
    private MenuInflater inflater;

    /**
     * Count of checked rows during the action mode; it moves in step with the adapter's selection
     * and goes back to 0 when the mode ends.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_messages);
        ButterKnife.bind(this);
        initialize();
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void goBack() {
    }

    @Override
    protected void initialize() {

        setSupportActionBar(toolbar);
        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.show();

        messageService = new MessageService();
        // lstMsg is the same list the adapter shows, so a selected position maps to the message at
        // that index.
        lstMsg = messageService.getMessages();

        mAdapter = new ChatMessageAdapter(this, lstMsg);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // The modal choice mode and its listener are installed anew on every long press,
                // each call replacing the listener set by the previous one.
                mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

                mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode actionMode, int pos, long l, boolean checked) {
                        // Hides the action bar while rows are checked; onDestroyActionMode shows
                        // it again. For example, checking two rows and then unchecking one sets
                        // the title to 1 messages selected.
                        mActionBar.hide();
                        if (checked) {
                            selectedCount++;
                            mAdapter.setNewSelection(pos, checked);
                        } else {
                            selectedCount--;
                            mAdapter.removeSelection(pos);
                        }
                        actionMode.setTitle(selectedCount + " messages selected");
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        // Fills the action mode's menu with the delete menu through the inflater
                        // captured in onCreateOptionsMenu.
                        inflater.inflate(R.menu.delete_msg, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.delete_menu:
                                if (selectedCount > 0) {
                                    // The adapter's selection keys are list positions; each is
                                    // looked up in lstMsg, which must still be the list on screen,
                                    // and that message's row is removed from the messages table by
                                    // id.
                                    for (Integer position : mAdapter.getSelectionItem().keySet()) {
                                        MessageModel msg = lstMsg.get(position);
                                        Idea.getDataBase().execSQL("DELETE FROM messages WHERE id = ?",
                                                new Object[]{String.valueOf(msg.id)});

                                    }
                                    // Reloads lstMsg and the adapter so the deleted rows
                                    // disappear; the toast reports the count taken before the mode
                                    // is finished.
                                    updateView();
                                    Toast.makeText(MessageActivity.this, selectedCount + " Messages Deleted Successfully", Toast.LENGTH_SHORT)
                                            .show();
                                    // Finishing the mode leads to onDestroyActionMode, which
                                    // clears the selection.
                                    actionMode.finish();
                                } else {
                                    Toast.makeText(MessageActivity.this, "please select messages to delete", Toast.LENGTH_SHORT)
                                            .show();
                                }
                        }
                        // Returns false for every item, including delete.
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {
                        // Resets all selection state and sets the choice mode back to none, so a
                        // new selection starts only through another long press.
                        mAdapter.clearSelection();
                        selectedCount = 0;
                        mActionBar.show();
                        actionMode.finish();
                        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    }
                });
                return false; // if need select then return True
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onListItemClick((ListView) adapterView, view, position, id);
            }
        });


        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text decides whether anything is sent; an empty or whitespace-only
                // entry shows a toast and returns before the field is cleared.
                String message = mEditTextMessage.getText().toString().trim();

                if(!mEditTextMessage.getText().toString().trim().isEmpty()){
                    sendMessage();
                }else{
                    showToast("Please enter text");
                }


                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // Cleared only after sendMessage, because msgJson and getMessage read the text
                // from the field itself; clearing first would send and store an empty description.
                mEditTextMessage.setText("");

            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    private void updateView() {
        // Replaces lstMsg with a fresh read from MessageService and hands it to the adapter, so
        // list positions and lstMsg stay matched.
        lstMsg = messageService.getMessages();
        mAdapter.updateAdapter(lstMsg);
    }

    private void sendMessage() {
        // msgJson inserts the local row before this reload, so the new message already shows while
        // Submit is still running.
        msgJson();
        updateView();
    }

    private void msgJson() {
        try {
            // The request starts from Helper.getPreJson, is turned into a JSONObject through Gson,
            // and gets the message object under Message.
            PreJsonModel preJson = Helper.getPreJson();
            preJson.callName = "msgCreate";
            preJson.callType = "send";
            JSONObject jsonObj = new JSONObject(new Gson().toJson(preJson));
            jsonObj.put("Message", getMessage());
            // send to server
            String sendTime = Long.toString(System.currentTimeMillis());

            // The local row stores the untrimmed text with isSend 1 and sendTime; the same
            // sendTime goes to Submit as the key for marking this row synced. Any exception is
            // logged, and if it comes before the insert nothing is stored or sent.
            ContentValues values = new ContentValues();
            values.put("description", mEditTextMessage.getText().toString());
            values.put("sendTime", sendTime);
            values.put("isSend", "1");
            Idea.getDataBase().insert("messages", null, values);
            new Submit().execute(jsonObj.toString(), sendTime);
        } catch (Exception e) {
            Log.e("MessageActivity", e.getMessage(), e);
        }
    }

    private JSONObject getMessage() {
        // sendTo is 0 and title is empty for every message; ts is read separately from the
        // sendTime in msgJson, so the two can differ.
        JSONObject message = new JSONObject();
        try {
            message.put("description", mEditTextMessage.getText().toString());
            message.put("sendTo", "0");
            message.put("title", "");
            message.put("ts", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e("MessageActivity", e.getMessage(), e);
        }
        return message;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home runs onBackPressed and then finish.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Sets the row to the opposite of what the adapter records as selected for that position.
        l.setItemChecked(position, !mAdapter.isPositionChecked(position));
    }

    @Override
    protected void updateUI(String typeData) {
        // Only the message type triggers a reload; any other type is ignored.
        if ("message".equals(typeData)) {
            updateView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Captures the inflater for the action mode callback; building the menu is left to the
        // superclass.
        inflater = getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Background sender whose params are the request JSON and the sendTime of the local row.
     * doInBackground posts the JSON and then always writes a savedjson record whose created_at and
     * dataId are both that sendTime; onPostExecute runs afterwards on the main thread.
     */
    class Submit extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... msg) {

            ServerDataHandler ser = new ServerDataHandler(MessageActivity.this);
            String JsonRes = ser.postData(msg[0]);
            ContentValues values = new ContentValues();

            values.put("title", "Message Sent");
            values.put("created_at", msg[1]);
            values.put("dataId", msg[1]);

            JSONObject jObj = null;
            // If the reply can't be parsed as a JSON object, the request JSON is kept in the json
            // column of the savedjson record and the message stays unsynced.
            try {
                jObj = new JSONObject(JsonRes);
            } catch (Exception e) {
                values.put("json", msg[0]);
                Log.e("MessageActivity", e.getMessage(), e);
            }
            if (jObj != null) {
                values.put("isSend", "1");
                ContentValues msgvalues = new ContentValues();

                msgvalues.put("isSynced", "1");
                // Marks the local message synced by matching the sendTime written in msgJson.
                Idea.getDataBase().update("messages", msgvalues, "sendTime = " + msg[1], null);
            }
            Idea.getDataBase().insert("savedjson", null, values);

            return JsonRes;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Records the time of the last server exchange in shared storage, whether or not the
            // post succeeded.
            Idea.saveShared("LastEventTime", Long.toString(System.currentTimeMillis()));
        }
    }
}
