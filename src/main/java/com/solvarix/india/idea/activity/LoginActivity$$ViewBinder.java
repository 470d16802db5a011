/*
 * Connects LoginActivity's fields to its views. bind looks up each view by resource id, casts it
 * to the field's type, assigns it to the target and wires the sign-in button to loginClick; unbind
 * clears the same seven fields again.
 */
package com.solvarix.india.idea.activity;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvarix.india.idea.viewUtils.PasswordEditText;
import com.dd.processbutton.iml.ActionProcessButton;

public class LoginActivity$$ViewBinder<T extends com.solvarix.india.idea.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error built from the description string when the view is missing,
    // so every view bound here must exist in the layout.
    view = finder.findRequiredView(source, 2131230761, "field 'AccountID'");
    target.AccountID = finder.castView(view, 2131230761, "field 'AccountID'");
    view = finder.findRequiredView(source, 2131230758, "field 'LoginID'");
    target.LoginID = finder.castView(view, 2131230758, "field 'LoginID'");
    view = finder.findRequiredView(source, 2131230760, "field 'Password'");
    target.Password = finder.castView(view, 2131230760, "field 'Password'");
    // The same view serves both as the btnSignIn field and as the click source below.
    view = finder.findRequiredView(source, 2131230828, "field 'btnSignIn' and method 'loginClick'");
    target.btnSignIn = finder.castView(view, 2131230828, "field 'btnSignIn'");
    // A debouncing listener filters rapid repeated taps, so taps arriving in quick succession do
    // not each call loginClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = finder.findRequiredView(source, 2131230776, "field 'a_txt_input_login_pwd'");
    target.a_txt_input_login_pwd = finder.castView(view, 2131230776, "field 'a_txt_input_login_pwd'");
    view = finder.findRequiredView(source, 2131230775, "field 'a_txt_input_login_cid'");
    target.a_txt_input_login_cid = finder.castView(view, 2131230775, "field 'a_txt_input_login_cid'");
    view = finder.findRequiredView(source, 2131230777, "field 'a_txt_input_login_uid'");
    target.a_txt_input_login_uid = finder.castView(view, 2131230777, "field 'a_txt_input_login_uid'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.AccountID = null;
    target.LoginID = null;
    target.Password = null;
    target.btnSignIn = null;
    target.a_txt_input_login_pwd = null;
    target.a_txt_input_login_cid = null;
    target.a_txt_input_login_uid = null;
  }
}
