/*
 * Fills the report screen's toolbar and sent-report container fields by looking up each view,
 * casting it and assigning it. unbind sets both fields to null, so the views can be released with
 * the activity.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class ReportsActivity$$ViewBinder<T extends ReportsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // findRequiredView fails if this id has no view, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, 2131230768, "field 'a_report_lstReportDetails'");
    target.a_report_lstReportDetails = finder.castView(view, 2131230768, "field 'a_report_lstReportDetails'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.a_report_lstReportDetails = null;
  }
}
