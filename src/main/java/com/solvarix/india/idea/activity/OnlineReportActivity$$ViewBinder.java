/*
 * Fills the WebView and SwipeRefreshLayout fields of an OnlineReportActivity from the source
 * through the finder, casting each to its field's type; unbind sets both fields back to null.
 */
package com.solvarix.india.idea.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class OnlineReportActivity$$ViewBinder<T extends OnlineReportActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are required, so bind fails if either id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230764, "field 'a_online_report_webView'");
    target.a_online_report_webView = finder.castView(view, 2131230764, "field 'a_online_report_webView'");
    view = finder.findRequiredView(source, 2131231101, "field 'mswipeRefreshLayout'");
    target.mswipeRefreshLayout = finder.castView(view, 2131231101, "field 'mswipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.a_online_report_webView = null;
    target.mswipeRefreshLayout = null;
  }
}
