/*
 * Binds EventMenuAdapter.ViewHolder's menuName and menuIcon to the row views with those ids, each
 * lookup required and labelled with its field name, and unbind nulls both fields so the holder
 * drops its view references.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class EventMenuAdapter$ViewHolder$$ViewBinder<T extends EventMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menuName, "field 'menuName'");
    target.menuName = finder.castView(view, R.id.menuName, "field 'menuName'");
    view = finder.findRequiredView(source, R.id.menuIcon, "field 'menuIcon'");
    target.menuIcon = finder.castView(view, R.id.menuIcon, "field 'menuIcon'");
  }

  @Override public void unbind(T target) {
    target.menuName = null;
    target.menuIcon = null;
  }
}
