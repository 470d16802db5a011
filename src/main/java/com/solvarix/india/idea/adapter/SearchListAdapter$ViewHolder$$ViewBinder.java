/*
 * Binds SearchListAdapter.ViewHolder: bind finds the single required child view by id and casts it
 * into value; unbind sets value to null so the holder releases the view.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchListAdapter$ViewHolder$$ViewBinder<T extends SearchListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231171, "field 'value'");
    target.value = finder.castView(view, 2131231171, "field 'value'");
  }

  @Override public void unbind(T target) {
    target.value = null;
  }
}
