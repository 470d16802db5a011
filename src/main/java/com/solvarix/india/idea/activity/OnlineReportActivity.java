/*
 * Shows a web report for the logged-in user in a WebView, with pull-to-refresh and a blocking
 * progress dialog while each page loads. onCreate sets the layout and calls initialize, which
 * binds the views, sets up the toolbar and calls ReportViewWeb to install the WebViewClient and
 * load the page; a refresh repeats that call. The home button and the back key both go through
 * goBack, which tears the WebView down and finishes the activity, and onDestroy destroys it again.
 */
package com.solvarix.india.idea.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvarix.india.idea.R;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Idea;

public class OnlineReportActivity extends BaseActivity {
    /**
     * The one progress dialog shared by the page callbacks; each new page start replaces it.
     */
    ProgressDialog pdialog;
    @Bind(R.id.a_online_report_webView)
    WebView a_online_report_webView;
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mswipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_online_report);
        initialize();
    }

    @Override
    protected int onCreateViewToolbarId() {
        return 0;
    }

    @Override
    protected void updateUI(final String typeData) {

    }

    @Override
    protected void goBack() {
        // Clears history, cache including disk files, form data and find matches, stops loading
        // and destroys the view before finishing; onDestroy calls destroy again because the field
        // is not set to null here.
        if (a_online_report_webView != null) {
            a_online_report_webView.clearHistory();
            a_online_report_webView.clearCache(true);
            a_online_report_webView.clearFormData();
            a_online_report_webView.clearMatches();
            a_online_report_webView.stopLoading();
            a_online_report_webView.destroy();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (a_online_report_webView != null)
            a_online_report_webView.destroy();
    }

    @Override
    protected void initialize() {
        // Binding happens here rather than in onCreate, so initialize must run after
        // setContentView.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.show();
        ReportViewWeb();
        mswipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                ReportViewWeb();
                // The refresh spinner is stopped at once rather than when the reload ends;
                // onPageFinished also stops it if it is still running.
                mswipeRefreshLayout.setRefreshing(false);
            }
        });

        mswipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void ReportViewWeb() {
        a_online_report_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Dismissing any earlier dialog first keeps only one open when loads start back to
                // back, as on a redirect; the new dialog is not cancelable and is closed by
                // onPageFinished or onReceivedError.
                if (pdialog != null && pdialog.isShowing()) {
                    pdialog.dismiss();
                }
                pdialog = ProgressDialog.show(OnlineReportActivity.this, "", "Loading...", true);
                pdialog.setCancelable(false);
                pdialog.show();

                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    if (pdialog != null && pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    if (mswipeRefreshLayout.isRefreshing()) {
                        mswipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    Log.e("OnlineReportActivity", e.getMessage(), e);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate that the system does not trust is never accepted: the load is
                // cancelled.
                handler.cancel();
            }


        });
        // JavaScript is turned on for the report page; the address comes from Idea.server with the
        // user id from the login response appended.
        a_online_report_webView.getSettings().setJavaScriptEnabled(true);
        a_online_report_webView
                .loadUrl(Idea.server("https://reports.example/ideaMobileApp/onlineReports.do?uid=") + Idea.loginRes.uId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        goBack();
    }
}
