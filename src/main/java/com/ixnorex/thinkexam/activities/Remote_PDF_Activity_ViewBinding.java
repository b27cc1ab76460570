/*
 * Binds Remote_PDF_Activity's PDF viewer and toolbar, searching from the window's decor view, and
 * fails at bind time if either id is missing or belongs to a view of another type; unbind clears
 * both fields.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;
import com.github.barteksc.pdfviewer.PDFView;

public class Remote_PDF_Activity_ViewBinding implements Unbinder {
  private Remote_PDF_Activity target;

  @UiThread
  public Remote_PDF_Activity_ViewBinding(Remote_PDF_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Remote_PDF_Activity_ViewBinding(Remote_PDF_Activity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Remote_PDF_Activity target = this.target;
    // A second unbind throws, because the first one nulls target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.toolbar = null;
  }
}
