/*
 * Binds FollowUpActivity's two ListViews and two header TextViews for ButterKnife. Each view is
 * looked up as required, so bind fails if the layout lacks any of the four ids. unbind sets all
 * four fields to null, so the activity stops holding the views.
 */
package com.solvarix.india.idea.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class FollowUpActivity$$ViewBinder<T extends FollowUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follow_up_lead_list, "field 'followUp_leadlist'");
    target.followUp_leadlist = finder.castView(view, R.id.follow_up_lead_list, "field 'followUp_leadlist'");
    view = finder.findRequiredView(source, R.id.follow_up_complaint_list, "field 'followUp_complaintlist'");
    target.followUp_complaintlist = finder.castView(view, R.id.follow_up_complaint_list, "field 'followUp_complaintlist'");
    // The TextViews are found and cast in one expression each, without the shared view variable
    // the lists use.
    target.txtLead = finder.castView(finder.findRequiredView(source, R.id.txtLead, "field 'txtLead'"), R.id.txtLead, "field 'txtLead'");
    target.txtComplaint = finder.castView(finder.findRequiredView(source, R.id.txtComplaint, "field 'txtComplaint'"), R.id.txtComplaint, "field 'txtComplaint'");
  }

  @Override
  public void unbind(T target) {
    target.followUp_leadlist = null;
    target.followUp_complaintlist = null;
    target.txtLead = null;
    target.txtComplaint = null;
  }
}
