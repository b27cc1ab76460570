/*
 * Looks up each of the fourteen row views in an inflated item layout by resource id and stores
 * them in the matching fields of a ConceptDetail_Adapter.ViewHolder, then nulls those same fields
 * on unbind. The constructor has to run before unbind, because the held target reference is what
 * marks the binding as live. A second unbind finds that reference already null and throws. All
 * lookups and the clearing are meant for the UI thread, as the annotations state.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.ixnorex.thinkexam.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ConceptDetail_Adapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind uses the null value to detect
   * a repeated call.
   */
  private ConceptDetail_Adapter.ViewHolder target;

  @UiThread
  public ConceptDetail_Adapter$ViewHolder_ViewBinding(ConceptDetail_Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view has another
    // class; the quoted text names the field in that exception, so a layout without one of these
    // ids fails here, when the holder is created.
    target.txt_contentName = Utils.findRequiredViewAsType(source, R.id.txt_contentName, "field 'txt_contentName'", AppCompatTextView.class);
    target.txt_contentCount = Utils.findRequiredViewAsType(source, R.id.txt_contentCount, "field 'txt_contentCount'", AppCompatTextView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", RelativeLayout.class);
    target.layout_ripplepulse = Utils.findRequiredViewAsType(source, R.id.layout_ripplepulse, "field 'layout_ripplepulse'", RipplePulseLayout.class);
    target.txt_liveNow = Utils.findRequiredViewAsType(source, R.id.txt_liveNow, "field 'txt_liveNow'", AppCompatTextView.class);
    target.img_playIcon = Utils.findRequiredViewAsType(source, R.id.img_playIcon, "field 'img_playIcon'", AppCompatImageView.class);
    target.img_videoIcon = Utils.findRequiredViewAsType(source, R.id.img_videoIcon, "field 'img_videoIcon'", RoundedImageView.class);
    target.txt_videoTime = Utils.findRequiredViewAsType(source, R.id.txt_videoTime, "field 'txt_videoTime'", AppCompatTextView.class);
    target.layout_video = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layout_video'", RelativeLayout.class);
    target.progress_download = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'progress_download'", ProgressBar.class);
    target.txt_progressValue = Utils.findRequiredViewAsType(source, R.id.txt_progressValue, "field 'txt_progressValue'", AppCompatTextView.class);
    target.layout_playControl = Utils.findRequiredViewAsType(source, R.id.layout_playControl, "field 'layout_playControl'", RelativeLayout.class);
    target.layout_fileDownload = Utils.findRequiredViewAsType(source, R.id.layout_fileDownload, "field 'layout_fileDownload'", RelativeLayout.class);
    target.img_menuIcon = Utils.findRequiredViewAsType(source, R.id.img_menuIcon, "field 'img_menuIcon'", AppCompatImageView.class);
  }

  /**
   * Subclasses that override unbind must call this implementation, which CallSuper enforces
   * through lint.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the field can be nulled before the views are released; the checks
    // below work on this copy.
    ConceptDetail_Adapter.ViewHolder target = this.target;
    // Calling unbind twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the holder's references to the row's views; the holder object
    // itself stays usable as a plain object.
    target.txt_contentName = null;
    target.txt_contentCount = null;
    target.layout_content = null;
    target.layout_ripplepulse = null;
    target.txt_liveNow = null;
    target.img_playIcon = null;
    target.img_videoIcon = null;
    target.txt_videoTime = null;
    target.layout_video = null;
    target.progress_download = null;
    target.txt_progressValue = null;
    target.layout_playControl = null;
    target.layout_fileDownload = null;
    target.img_menuIcon = null;
  }
}
