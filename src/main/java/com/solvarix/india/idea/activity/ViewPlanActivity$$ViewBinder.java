/*
 * Wires ViewPlanActivity's five input views and toolbar to fields by resource id, and routes
 * clicks on the submit view to SubmitDate. bind looks up each view in turn, casts it into the
 * matching field of the target and attaches the click listener. unbind clears the same six fields.
 */
package com.solvarix.india.idea.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvarix.india.idea.R;

public class ViewPlanActivity$$ViewBinder<T extends ViewPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the quoted field text in its message,
    // so layout ids and bound fields must stay in step.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131230785, "field 'a_view_plan_spn_month'");
    target.a_view_plan_spn_month = finder.castView(view, 2131230785, "field 'a_view_plan_spn_month'");
    view = finder.findRequiredView(source, 2131230780, "field 'a_view_plan_edt_hybird'");
    target.a_view_plan_edt_hybird = finder.castView(view, 2131230780, "field 'a_view_plan_edt_hybird'");
    view = finder.findRequiredView(source, 2131230784, "field 'a_view_plan_spn_activity'");
    target.a_view_plan_spn_activity = finder.castView(view, 2131230784, "field 'a_view_plan_spn_activity'");
    view = finder.findRequiredView(source, 2131230783, "field 'a_view_plan_spn_Season'");
    target.a_view_plan_spn_Season = finder.castView(view, 2131230783, "field 'a_view_plan_spn_Season'");
    view = finder.findRequiredView(source, 2131230781, "field 'a_view_plan_edt_taluka'");
    target.a_view_plan_edt_taluka = finder.castView(view, 2131230781, "field 'a_view_plan_edt_taluka'");
    view = finder.findRequiredView(source, 2131230779, "method 'SubmitDate'");
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // so one double tap does not call SubmitDate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.SubmitDate();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on its view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.a_view_plan_spn_month = null;
    target.a_view_plan_edt_hybird = null;
    target.a_view_plan_spn_activity = null;
    target.a_view_plan_spn_Season = null;
    target.a_view_plan_edt_taluka = null;
  }
}
