/*
 * Fills the name and date text views of one report row holder from the row's view. unbind sets
 * both fields to null.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

public class ReportsActivity$ViewHolder$$ViewBinder<T extends ReportsActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230939, "field 'DateName'");
    target.DateName = finder.castView(view, 2131230939, "field 'DateName'");
    view = finder.findRequiredView(source, 2131230937, "field 'Datedate'");
    target.Datedate = finder.castView(view, 2131230937, "field 'Datedate'");
  }

  @Override public void unbind(T target) {
    target.DateName = null;
    target.Datedate = null;
  }
}
