/*
 * Backs a chat list with a list of MessageModel rows, inflating a sender layout when isSend is 1
 * and a receiver layout when it is 0. Receiver rows marked multimedia show an image decoded from
 * the Base64 media string in the model or, when that is empty and a url is set, hand a ViewHolder
 * to a DownloadAsyncTask. The task checks the server with getServerStatus, downloads the image,
 * writes it back as Base64 into both the model and the messages table, then shows it and refreshes
 * the list so later binds decode it locally. A map from list position to a flag marks selected
 * rows, which getView tints green.
 */
package com.solvarix.india.idea.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.models.MessageModel;
import com.solvarix.india.idea.utils.Idea;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Replaced by updateAdapter and written to by the download task at the holder's position.
     */
    private List<MessageModel> data;
    private Context ctx;
    /**
     * Keyed by list position, not message id, so marks stay on the same positions when
     * updateAdapter swaps in a new list.
     */
    private HashMap<Integer, Boolean> mselectionDatas = new HashMap<>();

    public ChatMessageAdapter(Context ctx, List<MessageModel> data) {
        this.ctx = ctx;
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MessageModel model = data.get(position);
        if (1 == model.isSend) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sender_message, parent, false);
            TextView messageText = view.findViewById(R.id.text);
            messageText.setText(model.description);
            TextView time = view.findViewById(2131231112);
            // Unlike the receiver branch, sendTime is set here without a null check.
            time.setText(model.sendTime);


        } else if (0 == model.isSend) {

            // Built fresh on each call and never set as the view's tag; it exists to carry this
            // row's views and ids into the download task.
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reciver_message, parent, false);

            holder.imageView = view.findViewById(R.id.imageMessage);
            holder.progressBar = view.findViewById(R.id.progressBar);
            TextView messageText = view.findViewById(R.id.text);
            // A null title or description is concatenated as the text "null".
            messageText.setText(model.title+"\n"+model.description);

            TextView time = view.findViewById(2131231110);
            if(model.sendTime != null){
                time.setText(model.sendTime);
            }
            if(1 == model.isMultimedia){
                // Stored media wins over the url. An empty string counts as no media, so the
                // download path runs instead.
                if(model.media != null && ! model.media.equals("")){
                    holder.imageView.setVisibility(View.VISIBLE);
                    byte[] imageAsBytes = Base64.decode(model.media, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // image empty.
                    Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                    holder.imageView.setImageBitmap(bm);
                }else {
                    try {
                        // Only a url with non-whitespace content starts a download; otherwise the
                        // spinner stays hidden.
                        if(model.url != null && ! model.url.trim().equals("")){
                            holder.position = position;
                            holder.id = model.id;
                            holder.imageURL = model.url;
                            holder.progressBar.setVisibility(View.VISIBLE);
                            // The task runs doInBackground off the main thread and passes the same
                            // holder to onPostExecute on the main thread.
                            new DownloadAsyncTask().execute(holder);
                            Log.d("ChatMessageAdapter", "positions: "+holder.position +",  id: "+holder.id+",  url: "+holder.imageURL);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // If starting the task throws, the spinner is hidden so the row does not
                        // spin forever.
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }

        }


        // Only a position put with true colours the row.
        if(isPositionChecked(position)) {
            view.setBackgroundColor(Color.parseColor("#A5D6A7"));
        }
        return view;
    }

    /**
     * Carries the row's views plus its url, id and position into the task; bitmap is filled in by
     * doInBackground and read in onPostExecute.
     */
    public static class ViewHolder{
      Bitmap bitmap;
      ProgressBar progressBar;
      ImageView imageView;
        String imageURL;
        String id;
        int position;
    }

    /**
     * The selection map is kept as is, so selected positions apply to the new list.
     */
    public void updateAdapter(List<MessageModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    // Selection section
    public void setNewSelection(int position, boolean isChecked) {
        // Putting false keeps the key, but isPositionChecked reads it the same as no entry.
        mselectionDatas.put(position, isChecked);
        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
        mselectionDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Swaps in a new map, so a map handed out earlier by getSelectionItem keeps the old
        // entries.
        mselectionDatas = new HashMap<>();
        notifyDataSetChanged();
    }



    public boolean isPositionChecked(int position) {
        Boolean result = mselectionDatas.get(position);
        return result == null ? false : result;
    }

    public HashMap<Integer, Boolean> getSelectionItem(){
        // Returns the live map; changes made through it do not call notifyDataSetChanged, so the
        // list is not redrawn.
        return mselectionDatas;
    }


    /**
     * Opens a GET connection chosen by the URL scheme and returns true when the status is below
     * that scheme's threshold (346 for http, 399 for https). Any exception, such as a malformed
     * URL, is logged and gives false. Any scheme other than http or https leaves both connections
     * null, so the else branch throws and the catch returns false. The finally block disconnects
     * whichever connection was opened.
     */
    public boolean getServerStatus(final String urlStringParam){
        HttpsURLConnection httpsUrlConnection = null;
        HttpURLConnection httpUrlConnection = null;

        try
        {
            URL url = new URL(urlStringParam);


            if(url.getProtocol().equalsIgnoreCase("http")){
                httpUrlConnection =(HttpURLConnection) url.openConnection();
            }else if(url.getProtocol().equalsIgnoreCase("https")){
                httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            }

            if(httpUrlConnection!=null){
                httpUrlConnection.setRequestMethod("GET");
                httpUrlConnection.connect();

                int responseCode = httpUrlConnection.getResponseCode();
                if (responseCode < 346)
                    return true;

            } else {
                httpsUrlConnection.setRequestMethod("GET");
                httpsUrlConnection.connect();

                int code = httpsUrlConnection.getResponseCode();
                if (code < 399)
                    return true;
            }


        }
        catch (Exception e)
        {
            Log.d("Server Check",e.getMessage(),e);
            return false;
        }
        finally
        {
            if(httpUrlConnection!=null) httpUrlConnection.disconnect();
            if(httpsUrlConnection!=null) httpsUrlConnection.disconnect();
        }
        // Reached when the status code is at or above the threshold.
        return false;
    }



    // Downloads the message image, keeps it as Base64 in the model and stores it in the database.
    class DownloadAsyncTask extends AsyncTask<ViewHolder, Void, ViewHolder> {

        /**
         * Returns the holder whether or not anything was downloaded; holder.bitmap stays null when
         * the server check or the download fails. On success the bitmap is re-encoded as JPEG at
         * quality 100, turned into Base64 and stored in the model at holder.position.
         */
        @Override
        protected ViewHolder doInBackground(ViewHolder ... params) {

            ViewHolder holder = params[0];
            if(getServerStatus(holder.imageURL)){
                Call<ResponseBody> downloadResponse = Idea.Iservice.downloadFileWithUrl(holder.imageURL);
                Bitmap bitmap = null;
                ByteArrayOutputStream stream =null;
                // Starts empty, so when the download or decode fails the finally block writes an
                // empty media value to the row.
                String img ="";
                try{
                    // execute() blocks this background thread. Retrofit gives a null body for an
                    // unsuccessful response; the resulting exception is caught and img stays
                    // empty.
                    ResponseBody body= downloadResponse.execute().body();
                    bitmap = holder.bitmap = BitmapFactory.decodeStream(body.byteStream());
                    body.close();
                    stream = new ByteArrayOutputStream();

                    if(bitmap !=null){
                        bitmap
                                .compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        img = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                        Log.d("ChatMessage","Image "+img);

                        // Storing media in the model lets the next getView decode it locally
                        // instead of downloading again.
                        data.get(holder.position).media = img;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("media", img);
                    // Runs in finally, so the row's media column is written even after a failure.
                    // The message is matched by its id as text.
                    Idea.getDataBase().update("messages", contentValues, "id = ?", new String[]{ String.valueOf(holder.id) });
                }

            }
            return holder;
        }

        @Override
        protected void onPostExecute(ViewHolder holder) {
            if(holder != null){
                holder.progressBar.setVisibility(View.GONE);
                // Also runs with a null bitmap, which clears the image and hides the spinner.
                holder.imageView.setImageBitmap(holder.bitmap);
            }
            // Refreshing the list makes getView pick up the media string now held in the model. A
            // failed download leaves media empty, so a refresh would only start it again.
            if(holder != null && holder.bitmap != null)
                updateAdapter(data);
            super.onPostExecute(holder);
        }
    }
}
