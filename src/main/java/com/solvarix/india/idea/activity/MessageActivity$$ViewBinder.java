/*
 * Fills the view fields of a MessageActivity: bind looks up each of five required views in the
 * source through the finder and casts it to its field's type, and unbind sets the same five fields
 * back to null so the activity no longer holds them.
 */
package com.solvarix.india.idea.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solvarix.india.idea.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs a numeric or R.id resource id with a label naming the field, which the
   * finder uses when reporting a missing or mistyped view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131231002, "field 'mListView'");
    target.mListView = finder.castView(view, 2131231002, "field 'mListView'");
    view = finder.findRequiredView(source, 2131230833, "field 'mButtonSend'");
    target.mButtonSend = finder.castView(view, 2131230833, "field 'mButtonSend'");
    view = finder.findRequiredView(source, 2131230895, "field 'mEditTextMessage'");
    target.mEditTextMessage = finder.castView(view, 2131230895, "field 'mEditTextMessage'");
    view = finder.findRequiredView(source, 2131230966, "field 'mImageView'");
    target.mImageView = finder.castView(view, 2131230966, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mButtonSend = null;
    target.mEditTextMessage = null;
    target.mImageView = null;
    target.toolbar = null;
  }
}
