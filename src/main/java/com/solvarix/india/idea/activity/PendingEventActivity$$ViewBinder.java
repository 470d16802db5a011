/*
 * Fills the activity's toolbar and report list container fields: each view is looked up in the
 * source, cast to the field's type and assigned. unbind sets both fields to null so the activity
 * no longer holds those views.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class PendingEventActivity$$ViewBinder<T extends PendingEventActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // findRequiredView fails if no view has this id, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, 2131230768, "field 'a_report_list'");
    target.a_report_list = finder.castView(view, 2131230768, "field 'a_report_list'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.a_report_list = null;
  }
}
