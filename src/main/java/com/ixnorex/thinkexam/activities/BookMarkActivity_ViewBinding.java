/*
 * Wires the bookmark screen's widget fields to views found under a root view, and unbind clears
 * them again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one accepts any root. After unbind the activity holds no references to these views.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.views.CustomViewPager;

public class BookMarkActivity_ViewBinding implements Unbinder {
  private BookMarkActivity target;

  /**
   * Delegates with the window's decor view as the search root, so every id below must be inside
   * the activity's content.
   */
  public BookMarkActivity_ViewBinding(BookMarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws with a message naming the field if the id is absent or the view has another
   * type. A layout change that drops or retypes one of these views therefore fails at bind time
   * instead of leaving a null field.
   */
  public BookMarkActivity_ViewBinding(BookMarkActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.test_pager, "field 'viewPager'", CustomViewPager.class);
    target.ll_bottom_icons = Utils.findRequiredViewAsType(source, R.id.ll_bottom_icons, "field 'll_bottom_icons'", RelativeLayout.class);
    target.img_previousbtn = Utils.findRequiredViewAsType(source, R.id.img_previousbtn, "field 'img_previousbtn'", ImageView.class);
    target.img_checkbtn = Utils.findRequiredViewAsType(source, R.id.img_checkbtn, "field 'img_checkbtn'", ImageView.class);
    target.img_nextbtn = Utils.findRequiredViewAsType(source, R.id.img_nextbtn, "field 'img_nextbtn'", ImageView.class);
    target.language_filter_dropdown = Utils.findRequiredViewAsType(source, R.id.language_filter_dropdown, "field 'language_filter_dropdown'", TextView.class);
    target.test_name_filter_dropdown = Utils.findRequiredViewAsType(source, R.id.test_name_filter_dropdown, "field 'test_name_filter_dropdown'", TextView.class);
    target.mainbookmark_rl = Utils.findRequiredViewAsType(source, R.id.mainbookmark_rl, "field 'mainbookmark_rl'", RelativeLayout.class);
    target.ll_no_bookmark = Utils.findRequiredViewAsType(source, R.id.ll_no_bookmark, "field 'll_no_bookmark'", LinearLayout.class);
  }

  /**
   * Usable once: target is nulled before the fields are cleared, so a second call finds null and
   * throws.
   */
  @Override
  public void unbind() {
    BookMarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ll_bottom_icons = null;
    target.img_previousbtn = null;
    target.img_checkbtn = null;
    target.img_nextbtn = null;
    target.language_filter_dropdown = null;
    target.test_name_filter_dropdown = null;
    target.mainbookmark_rl = null;
    target.ll_no_bookmark = null;
  }
}
