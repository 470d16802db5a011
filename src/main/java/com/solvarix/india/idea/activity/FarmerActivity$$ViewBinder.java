/*
 * Wires FarmerActivity's list field for ButterKnife. bind looks up the required ListView in the
 * source and stores it on the target. unbind sets that reference back to null.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class FarmerActivity$$ViewBinder<T extends FarmerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.farmerlist, "field 'farmer_list'");
    target.farmer_list = finder.castView(view, R.id.farmerlist, "field 'farmer_list'");
  }

  @Override
  public void unbind(T target) {
    target.farmer_list = null;
  }
}
