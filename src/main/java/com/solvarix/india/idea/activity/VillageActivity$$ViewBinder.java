/*
 * Binds VillageActivity's lead_list field to the ListView with id Lead_List in bind, failing when
 * the layout has no such view, and sets the field back to null in unbind.
 */
package com.solvarix.india.idea.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class VillageActivity$$ViewBinder<T extends com.solvarix.india.idea.activity.VillageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Lead_List, "field 'lead_list'");
    target.lead_list = finder.castView(view, R.id.Lead_List, "field 'lead_list'");
  }

  @Override public void unbind(T target) {
    target.lead_list = null;
  }
}
