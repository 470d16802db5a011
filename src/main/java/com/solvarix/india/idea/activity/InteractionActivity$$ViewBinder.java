/*
 * For ButterKnife, bind finds the required interaction_list view in the source and stores it in
 * InteractionActivity's interactionList field. unbind sets that field back to null.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class InteractionActivity$$ViewBinder<T extends InteractionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.interaction_list, "field 'interactionList'");
    target.interactionList = finder.castView(view, R.id.interaction_list, "field 'interactionList'");
  }

  @Override
  public void unbind(T target) {
    target.interactionList = null;
  }
}
