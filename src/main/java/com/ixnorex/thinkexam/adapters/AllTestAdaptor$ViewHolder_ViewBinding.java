/*
 * Binds the eight child views of one test-list row into an AllTestAdaptor.ViewHolder and later
 * releases them. The constructor looks up each view by id in the row, and ButterKnife's required
 * lookup throws if an id is absent or has the wrong type. unbind nulls every field and can run
 * only once, because it drops the target and a second call finds null and throws.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class AllTestAdaptor$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private AllTestAdaptor.ViewHolder target;

  public AllTestAdaptor$ViewHolder_ViewBinding(AllTestAdaptor.ViewHolder target, View source) {
    this.target = target;

    target.testdatetime = Utils.findRequiredViewAsType(source, R.id.testdatetime, "field 'testdatetime'", TextView.class);
    target.testname = Utils.findRequiredViewAsType(source, R.id.testname, "field 'testname'", TextView.class);
    target.sampletesttype_img = Utils.findRequiredViewAsType(source, R.id.sampletesttype_img, "field 'sampletesttype_img'", ImageView.class);
    target.txt_min = Utils.findRequiredViewAsType(source, R.id.txt_min, "field 'txt_min'", TextView.class);
    target.txt_ques = Utils.findRequiredViewAsType(source, R.id.txt_ques, "field 'txt_ques'", TextView.class);
    target.txt_starttest = Utils.findRequiredViewAsType(source, R.id.txt_starttest, "field 'txt_starttest'", TextView.class);
    target.vline2 = Utils.findRequiredView(source, R.id.vline2, "field 'vline2'");
    target.testAttemptCount = Utils.findRequiredViewAsType(source, R.id.testAttemptCount, "field 'testAttemptCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AllTestAdaptor.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails at the check above instead of touching the
    // holder again.
    this.target = null;

    target.testdatetime = null;
    target.testname = null;
    target.sampletesttype_img = null;
    target.txt_min = null;
    target.txt_ques = null;
    target.txt_starttest = null;
    target.vline2 = null;
    target.testAttemptCount = null;
  }
}
