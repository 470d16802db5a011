package com.solvarix.india.idea.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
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

import com.google.android.gms.R;
import com.solvarix.india.idea.utils.BaseActivity;
import com.solvarix.india.idea.utils.Idea;

import java.util.Calendar;
import java.util.Date;

public class OnlineReportActivity extends BaseActivity {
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
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
                /*
                 * Below code decides whether to proceed to Load URL or not, following criteria is
				 * used to decide: 1. Whether the organization name in certificate used is
				 * the expected one or not (case insensitive) 2. Whether certificate is already
				 * expired or not
				 */
                try {
                    boolean proceed = false;
                    String issuerName = error.getCertificate().getIssuedBy().getCName();
                    SslCertificate.DName dName = error.getCertificate().getIssuedTo();
                    Date expDate = error.getCertificate().getValidNotAfterDate();
                    Date startDate = error.getCertificate().getValidNotBeforeDate();
                    if ("Example Corporation".equalsIgnoreCase(dName.getOName())) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(expDate.getTime());
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeInMillis(System.currentTimeMillis());

                        if (c1.compareTo(c) <= 0)
                            proceed = true;

                        if (proceed)
                            handler.proceed();
                        else
                            handler.cancel();
                    } else {
                        handler.cancel();
                    }

                } catch (Exception | Error e) {
                    e.printStackTrace();
                    handler.cancel();
                }
            }


        });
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
