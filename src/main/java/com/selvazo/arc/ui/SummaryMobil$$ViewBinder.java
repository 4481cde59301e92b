/*
 * Binds the views of a SummaryMobil screen to its fields and its button to a method, following
 * ButterKnife's generated-binder contract. bind looks each view up by id from the source through
 * the finder and casts it to the field's type, and unbind clears those fields again. The quoted
 * field or method names given to the finder only label the lookup in error reports.
 */
package com.selvazo.arc.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvazo.arc.R;

public class SummaryMobil$$ViewBinder<T extends SummaryMobil> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these five ids fails here
   * rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gambarnews, "field 'gambar'");
    target.gambar = finder.castView(view, R.id.gambarnews, "field 'gambar'");
    view = finder.findRequiredView(source, R.id.summarytxt, "field 'summarytxt'");
    target.summarytxt = finder.castView(view, R.id.summarytxt, "field 'summarytxt'");
    view = finder.findRequiredView(source, R.id.title_summary, "field 'title_summary'");
    target.title_summary = finder.castView(view, R.id.title_summary, "field 'title_summary'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkBox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.buttonLanjut, "method 'lanjut'");
    // The debouncing listener drops rapid repeated clicks and forwards the accepted one to lanjut
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.lanjut(p0);
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listener stays attached to the button's view.
   */
  @Override public void unbind(T target) {
    target.gambar = null;
    target.summarytxt = null;
    target.title_summary = null;
    target.checkbox = null;
  }
}
