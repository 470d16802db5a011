/*
 * Connects a ViewSummeryActivity to its layout: bind looks up six views by resource id, stores
 * them in the activity's fields and wires the view-plan button to viewPlanP, while unbind clears
 * those same fields. bind has to run after the activity's content view is set, because each lookup
 * searches the source for a view that already exists.
 */
package com.solvarix.india.idea.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvarix.india.idea.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class ViewSummeryActivity$$ViewBinder<T extends com.solvarix.india.idea.activity.ViewSummeryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the source,
    // so a layout missing any of these ids stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.a_view_summery_lay_add_item, "field 'a_view_summery_lay_add_item'");
    target.a_view_summery_lay_add_item = finder.castView(view, R.id.a_view_summery_lay_add_item, "field 'a_view_summery_lay_add_item'");
    view = finder.findRequiredView(source, R.id.a_view_summery_lay_plan_add_item, "field 'a_view_summery_lay_plan_add_item'");
    target.a_view_summery_lay_plan_add_item = finder.castView(view, R.id.a_view_summery_lay_plan_add_item, "field 'a_view_summery_lay_plan_add_item'");
    view = finder.findRequiredView(source, R.id.a_view_summery_lay, "field 'a_view_summery_lay'");
    target.a_view_summery_lay = finder.castView(view, R.id.a_view_summery_lay, "field 'a_view_summery_lay'");
    view = finder.findRequiredView(source, R.id.a_view_plan_lay, "field 'a_view_plan_lay'");
    target.a_view_plan_lay = finder.castView(view, R.id.a_view_plan_lay, "field 'a_view_plan_lay'");
    view = finder.findRequiredView(source, R.id.a_view_summery_btn_view_plan, "field 'a_view_summery_btn_view_plan' and method 'viewPlanP'");
    // The button is stored as a plain View, so no cast is needed here.
    target.a_view_summery_btn_view_plan = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a quick double tap calls viewPlanP once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewPlanP(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views; the click listener set in
    // bind stays on the button view.
    target.toolbar = null;
    target.a_view_summery_lay_add_item = null;
    target.a_view_summery_lay_plan_add_item = null;
    target.a_view_summery_lay = null;
    target.a_view_plan_lay = null;
    target.a_view_summery_btn_view_plan = null;
  }
}
