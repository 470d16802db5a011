/*
 * Binds MCMenuAdapter.ViewHolder: bind finds three required child views by id and casts each into
 * menuName, menuIcon and menuImage, with the quoted field name used in the error when a view is
 * missing or of the wrong type. unbind nulls all three fields.
 */
package com.solvarix.india.idea.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MCMenuAdapter$ViewHolder$$ViewBinder<T extends MCMenuAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131230962, "field 'menuName'");
    target.menuName = finder.castView(view, 2131230962, "field 'menuName'");
    view = finder.findRequiredView(source, 2131230960, "field 'menuIcon'");
    target.menuIcon = finder.castView(view, 2131230960, "field 'menuIcon'");
    view = finder.findRequiredView(source, 2131230961, "field 'menuImage'");
    target.menuImage = finder.castView(view, 2131230961, "field 'menuImage'");
  }

  @Override public void unbind(T target) {
    target.menuName = null;
    target.menuIcon = null;
    target.menuImage = null;
  }
}
