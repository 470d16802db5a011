/*
 * Binds InteractionAdapter.ViewHolder's menuName and badgecount to the row views with those ids,
 * each lookup required and labelled with its field name, and unbind nulls both fields so the
 * holder no longer references the row's views.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class InteractionAdapter$ViewHolder$$ViewBinder<T extends InteractionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuName, "field 'menuName'");
    target.menuName = finder.castView(view, R.id.menuName, "field 'menuName'");
    view = finder.findRequiredView(source, R.id.badgecount, "field 'badgecount'");
    target.badgecount = finder.castView(view, R.id.badgecount, "field 'badgecount'");
  }

  @Override public void unbind(T target) {
    target.menuName = null;
    target.badgecount = null;
  }
}
