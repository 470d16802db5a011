/*
 * Binds VillageAdapter.ViewHolder: bind looks up two required child views by id and casts them
 * into menuName and badgecount. unbind clears both so a detached holder keeps no view references.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VillageAdapter$ViewHolder$$ViewBinder<T extends VillageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230962, "field 'menuName'");
    target.menuName = finder.castView(view, 2131230962, "field 'menuName'");
    view = finder.findRequiredView(source, 2131230823, "field 'badgecount'");
    target.badgecount = finder.castView(view, 2131230823, "field 'badgecount'");
  }

  @Override public void unbind(T target) {
    target.menuName = null;
    target.badgecount = null;
  }
}
