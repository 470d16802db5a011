/*
 * Binds the dashboard's views to the activity's fields and routes taps on seven of them to one
 * handler. bind looks up each view by id in the source, casts it to the field's type and stores it
 * on the target. For the tappable views it also attaches a listener that calls dashboardMenuClick,
 * which then branches on the view id. unbind clears the stored view fields again.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvarix.india.idea.R;

public class DashBoardActivity$$ViewBinder<T extends DashBoardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout, and the quoted text names
    // the field or method in that error. castView fails when the view is not of the field's
    // declared type, so a layout change here means changing the field type as well.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mswipeRefreshLayout'");
    target.mswipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mswipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.a_profile_pic_img, "field 'a_profile_pic_img' and method 'dashboardMenuClick'");
    target.a_profile_pic_img = finder.castView(view, R.id.a_profile_pic_img, "field 'a_profile_pic_img'");
    // The listener extends DebouncingOnClickListener, so rapid repeat taps collapse into one call.
    // Every tappable view shares dashboardMenuClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.LoginID, "field 'LoginID'");
    target.LoginID = finder.castView(view, R.id.LoginID, "field 'LoginID'");
    view = finder.findRequiredView(source, R.id.AccountID, "field 'AccountID'");
    target.AccountID = finder.castView(view, R.id.AccountID, "field 'AccountID'");
    view = finder.findRequiredView(source, R.id.count_lead, "field 'count_lead'");
    target.count_lead = finder.castView(view, R.id.count_lead, "field 'count_lead'");
    view = finder.findRequiredView(source, R.id.count_follow, "field 'count_follow'");
    target.count_follow = finder.castView(view, R.id.count_follow, "field 'count_follow'");
    view = finder.findRequiredView(source, R.id.alerttext_red, "field 'alerttext_red'");
    target.alerttext_red = finder.castView(view, R.id.alerttext_red, "field 'alerttext_red'");
    view = finder.findRequiredView(source, R.id.count_complaint, "field 'count_complaint'");
    target.count_complaint = finder.castView(view, R.id.count_complaint, "field 'count_complaint'");
    view = finder.findRequiredView(source, R.id.layout_follow, "field 'layout_follow' and method 'dashboardMenuClick'");
    target.layout_follow = finder.castView(view, R.id.layout_follow, "field 'layout_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    // The next five views get only a click listener and no field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.workflowLay, "method 'dashboardMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.messageLay, "method 'dashboardMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mcLay, "method 'dashboardMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.leadLay, "method 'dashboardMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.complaint_lay, "method 'dashboardMenuClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dashboardMenuClick(p0);
      }
    });
  }

  /**
   * Sets only the ten bound fields to null so the activity stops holding the views. Click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mswipeRefreshLayout = null;
    target.a_profile_pic_img = null;
    target.userName = null;
    target.LoginID = null;
    target.AccountID = null;
    target.count_lead = null;
    target.count_follow = null;
    target.alerttext_red = null;
    target.count_complaint = null;
    target.layout_follow = null;
  }
}
