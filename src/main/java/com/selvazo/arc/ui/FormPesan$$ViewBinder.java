/*
 * Connects FormPesan's form views and click handlers to the layout. bind looks up each view ID in
 * the source, casts it into the matching field of the target and, for the date, time and confirm
 * buttons, attaches a click listener that calls back into the target. bind must run before the
 * target reads any of these fields. unbind sets all eight view fields back to null.
 */
package com.selvazo.arc.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvazo.arc.R;

/**
 * Typed to FormPesan or a subclass, so the same binder serves either and can assign their
 * package-visible fields directly.
 */
public class FormPesan$$ViewBinder<T extends com.selvazo.arc.ui.FormPesan> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for each lookup. The quoted description names the field or method
    // in the error raised when a required ID is not found in the layout.
    View view;
    view = finder.findRequiredView(source, R.id.alamat_jemput, "field 'alamat'");
    target.alamat = finder.castView(view, R.id.alamat_jemput, "field 'alamat'");
    view = finder.findRequiredView(source, R.id.jumlah_unit, "field 'jumlah'");
    target.jumlah = finder.castView(view, R.id.jumlah_unit, "field 'jumlah'");
    view = finder.findRequiredView(source, R.id.permintaan_khusus, "field 'permintaaan'");
    target.permintaaan = finder.castView(view, R.id.permintaan_khusus, "field 'permintaaan'");
    view = finder.findRequiredView(source, R.id.atas_nama, "field 'atasNama'");
    target.atasNama = finder.castView(view, R.id.atas_nama, "field 'atasNama'");
    view = finder.findRequiredView(source, R.id.phone, "field 'noPhone'");
    target.noPhone = finder.castView(view, R.id.phone, "field 'noPhone'");
    // This one view fills btnjemput and also carries the date listener, so the field and the click
    // target are the same button.
    view = finder.findRequiredView(source, R.id.tanggal_jemput, "field 'btnjemput' and method 'tgl_jemput'");
    target.btnjemput = finder.castView(view, R.id.tanggal_jemput, "field 'btnjemput'");
    // DebouncingOnClickListener ignores rapid repeat taps until the first has been handled, so a
    // double tap opens one dialog rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.tgl_jemput(view);
        }
      });
    view = finder.findRequiredView(source, R.id.jam, "field 'btnjam' and method 'jam'");
    target.btnjam = finder.castView(view, R.id.jam, "field 'btnjam'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.jam(view);
        }
      });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    // The confirm button has no field on the target; only its click is routed, to lanjut.
    view = finder.findRequiredView(source, R.id.buttonKonfirmasi, "method 'lanjut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View view
        ) {
          target.lanjut(view);
        }
      });
  }

  /**
   * Only fields are cleared here. The confirm button has no field, so it does not appear.
   */
  @Override
  public void unbind(T target) {
    target.alamat = null;
    target.jumlah = null;
    target.permintaaan = null;
    target.atasNama = null;
    target.noPhone = null;
    target.btnjemput = null;
    target.btnjam = null;
    target.spinner = null;
  }
}
