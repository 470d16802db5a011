/*
 * Fills a list row holder's name and date text views from the row's view, and unbind sets both to
 * null so the holder stops holding the row's views.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

public class PendingEventActivity$ViewHolder$$ViewBinder<T extends PendingEventActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups use numeric ids, and each quoted description only names the field when a view is
    // missing.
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
