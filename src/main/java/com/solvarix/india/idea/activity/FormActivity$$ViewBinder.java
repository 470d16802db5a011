/*
 * Looks up the form's two layouts in the given source by resource id and assigns them to the
 * activity's fields, then clears both on unbind; findRequiredView fails with the quoted field name
 * when a view is absent.
 */
package com.solvarix.india.idea.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class FormActivity$$ViewBinder<T extends FormActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a_lay_form, "field 'a_lay_form'");
    target.a_lay_form = finder.castView(view, R.id.a_lay_form, "field 'a_lay_form'");
    view = finder.findRequiredView(source, R.id.lay_progress, "field 'layProgress'");
    target.layProgress = finder.castView(view, R.id.lay_progress, "field 'layProgress'");
  }

  @Override public void unbind(T target) {
    target.a_lay_form = null;
    target.layProgress = null;
  }
}
