/*
 * Fills LeadActivity's lead_list field for ButterKnife from the required view with id
 * interaction_list, the same id InteractionActivity's list uses. unbind sets the field back to
 * null.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class LeadActivity$$ViewBinder<T extends LeadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.interaction_list, "field 'lead_list'");
    target.lead_list = finder.castView(view, R.id.interaction_list, "field 'lead_list'");
  }

  @Override
  public void unbind(T target) {
    target.lead_list = null;
  }
}
