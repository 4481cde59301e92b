/*
 * Butter Knife binder for DetailMobil. bind finds each of the three views by id in source and
 * assigns it to the matching field of the target; a missing view makes findRequiredView throw.
 * unbind sets the fields back to null.
 */
package com.selvazo.arc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvazo.arc.R;

public class DetailMobil$$ViewBinder<T extends DetailMobil> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears only in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.gambarnews, "field 'gambar'");
    target.gambar = finder.castView(view, R.id.gambarnews, "field 'gambar'");
    view = finder.findRequiredView(source, R.id.nama_mobil, "field 'name_mobil'");
    target.name_mobil = finder.castView(view, R.id.nama_mobil, "field 'name_mobil'");
    view = finder.findRequiredView(source, R.id.deskripsi, "field 'deskripsi'");
    target.deskripsi = finder.castView(view, R.id.deskripsi, "field 'deskripsi'");
  }

  @Override public void unbind(T target) {
    target.gambar = null;
    target.name_mobil = null;
    target.deskripsi = null;
  }
}
