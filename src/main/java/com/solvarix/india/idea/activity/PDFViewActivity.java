/*
 * Downloads a PDF from a fixed address into the app's private storage, shows each page as an image
 * in a vertical list, and lets the user accept or reject it. onCreate sets the target file and
 * starts DownloadFile, whose background step fetches the file with FileDownloader and whose
 * main-thread step opens it with PdfRenderer and adds one inflated row per page through
 * getDynamicPdf and showPage. Accepting records the policy choice through Idea and opens the
 * dashboard; rejecting only closes the screen. pdfRenderer and rendererPage are shared by these
 * methods, and onStop closes both.
 */
package com.solvarix.india.idea.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.utils.Idea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PDFViewActivity extends AppCompatActivity {

    // widget
    LinearLayout linearLayout;
    Button accept, cancel;
    // path
    File pdfFile;

    /**
     * Resolved through Idea.server when the activity object is created.
     */
    String pdfurl = Idea.server("http://docs.example/legal/privacy-policy-idea-mobile.pdf");
    // file url to download pdf file

    // android built in classes for bitmap manipulation
    private PdfRenderer pdfRenderer = null;
    /**
     * The page currently open, shared between showPage and closeRenderer.
     */
    PdfRenderer.Page rendererPage = null;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pdfview);
        linearLayout = findViewById(R.id.linearLayout);
        accept = findViewById(R.id.accept);
        cancel = findViewById(R.id.reject);
        try {
            // Every run writes to the same mobile.pdf in the private Pdf directory, so a new
            // download overwrites the last one.
            pdfFile = new File(getDir("Pdf", Context.MODE_PRIVATE) + "/" + "mobile" + ".pdf");
            new DownloadFile().execute();
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the dashboard, saves the accept flag and id 1 through
                    // Idea.savePolicy, then closes this screen.
                    startActivity(new Intent(PDFViewActivity.this, DashBoardActivity.class));
                    Idea.savePolicy("accept", "policy accepted");
                    Idea.savePolicy("id", "1");
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // open the downloaded pdf for rendering
    private void openPDF() throws IOException {
        // Opens the downloaded file read-only; PdfRenderer throws if it is not a readable PDF,
        // which onPostExecute catches and reports in a toast.
        ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor
                .open(new File(pdfFile + ""),
                        ParcelFileDescriptor.MODE_READ_ONLY);
        // PdfRenderer enables rendering a PDF document
        pdfRenderer = new PdfRenderer(fileDescriptor);
    }

    private void showPage(int index, ImageView imageView) {
        // The previous page is closed first because PdfRenderer allows only one open page at a
        // time; the bitmap then matches the page's width and height, so a 612 by 792 point page
        // gives a 612 by 792 ARGB_8888 bitmap.
        if (null != rendererPage) {
            rendererPage.close(); // close the previous page
        }
        // use pdfRenderer to render the page represented by the given
        // index
        rendererPage = pdfRenderer.openPage(index);
        // Create a new bitmap for rendering block
        Bitmap bitmap = Bitmap.createBitmap(rendererPage.getWidth(),
                rendererPage.getHeight(), Bitmap.Config.ARGB_8888);
        // Render the page to the bitmap. The render mode may be one of
        // RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT
        rendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
    }

    private void closeRenderer() {
        // If no PDF was ever opened, pdfRenderer is null here and the resulting exception is
        // caught and printed in onStop.
        if (null != rendererPage)
            rendererPage.close(); // close the last page

        pdfRenderer.close(); // close the renderer
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            closeRenderer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // this is for dynamic view creation
    public View getDynamicPdf(int i) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row is inflated without a parent; if rendering fails the row is still returned,
        // with an empty image.
        View view = vi.inflate(R.layout.row_pdf, null);
        ImageView iv = view.findViewById(R.id.imageView);
        try {
            showPage(i, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private class DownloadFile extends AsyncTask<String, Void, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PDFViewActivity.this);
            dialog.setMessage("loading, please wait.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Removes any old copy and creates an empty file; the download in finally runs
                // even if either step throws.
                if (pdfFile != null && pdfFile.exists()) {
                    pdfFile.delete();
                }
                if (pdfFile != null) {
                    pdfFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // FileDownloader prints its own errors and returns normally, so onPostExecute also
                // runs after a failed download.
                new FileDownloader().downloadFile(pdfurl, pdfFile);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try { // display all pages
                openPDF();
                // One row per page, added in page order.
                for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                    linearLayout.addView(getDynamicPdf(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PDFViewActivity.this, "Something Wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

        }

    }

    public class FileDownloader {

        /**
         * The copy buffer holds 1,048,576 bytes.
         */
        private final int MEGABYTE = 1024 * 1024;

        public void downloadFile(String fileUrl, File outputFile) {
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                int totalSize = urlConnection.getContentLength();
                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // Copies in chunks of up to one buffer until read returns -1 at end of stream; a
                // 2,621,440-byte body, for example, takes at least three reads.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }
}
