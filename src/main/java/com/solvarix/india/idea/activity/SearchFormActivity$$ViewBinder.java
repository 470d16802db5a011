/*
 * Fills the search form's container layout field by looking up its view and casting it, and unbind
 * sets that field to null.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

public class SearchFormActivity$$ViewBinder<T extends SearchFormActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230755, "field 'a_lay_form'");
    target.a_lay_form = finder.castView(view, 2131230755, "field 'a_lay_form'");
  }

  @Override public void unbind(T target) {
    target.a_lay_form = null;
  }
}
