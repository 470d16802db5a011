/*
 * Binds WorkFlowMenuAdapter.ViewHolder: bind finds two required child views by id and casts them
 * into menuName and menuIcon, naming the field in the failure message if either is missing. unbind
 * sets both fields back to null.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class WorkFlowMenuAdapter$ViewHolder$$ViewBinder<T extends WorkFlowMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230962, "field 'menuName'");
    target.menuName = finder.castView(view, 2131230962, "field 'menuName'");
    view = finder.findRequiredView(source, 2131230960, "field 'menuIcon'");
    target.menuIcon = finder.castView(view, 2131230960, "field 'menuIcon'");
  }

  @Override public void unbind(T target) {
    target.menuName = null;
    target.menuIcon = null;
  }
}
