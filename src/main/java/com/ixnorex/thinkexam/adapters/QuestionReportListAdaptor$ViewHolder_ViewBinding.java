/*
 * Connects each view field of the question report row holder to its widget. The constructor looks
 * up every view by resource id inside the row's root view and stores it on the holder, and unbind
 * later sets the same fields to null. The binding keeps the holder in target between the two
 * calls, so unbind can succeed only once per constructed binding.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class QuestionReportListAdaptor$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. The constructor sets it and unbind clears it to null, which is how a
   * second unbind is detected.
   */
  private QuestionReportListAdaptor.ViewHolder target;

  /**
   * Each lookup searches source, the row's root view, for the id. A missing view, or one whose
   * type differs from the given class, makes the lookup throw an exception whose message carries
   * the quoted field description. The row layout must therefore contain all seventeen ids with
   * these widget types.
   */
  public QuestionReportListAdaptor$ViewHolder_ViewBinding(QuestionReportListAdaptor.ViewHolder target,
      View source) {
    this.target = target;

    target.QR_questionnumber_main_rl = Utils.findRequiredViewAsType(source, R.id.QR_questionnumber_main_rl, "field 'QR_questionnumber_main_rl'", RelativeLayout.class);
    target.QR_questionnumberrl = Utils.findRequiredViewAsType(source, R.id.QR_questionnumberrl, "field 'QR_questionnumberrl'", RelativeLayout.class);
    target.QR_questionnumber = Utils.findRequiredViewAsType(source, R.id.QR_questionnumber, "field 'QR_questionnumber'", TextView.class);
    target.QR_question_attemptcount_1 = Utils.findRequiredViewAsType(source, R.id.QR_question_attemptcount_1, "field 'QR_question_attemptcount_1'", TextView.class);
    target.QR_question_attemptcount_2 = Utils.findRequiredViewAsType(source, R.id.QR_question_attemptcount_2, "field 'QR_question_attemptcount_2'", TextView.class);
    target.QR_questionstatus = Utils.findRequiredViewAsType(source, R.id.QR_questionstatus, "field 'QR_questionstatus'", ImageView.class);
    target.QR_youranswertext = Utils.findRequiredViewAsType(source, R.id.QR_youranswertext, "field 'QR_youranswertext'", TextView.class);
    target.QR_youranswervalue = Utils.findRequiredViewAsType(source, R.id.QR_youranswervalue, "field 'QR_youranswervalue'", TextView.class);
    target.QR_correctanswertext = Utils.findRequiredViewAsType(source, R.id.QR_correctanswertext, "field 'QR_correctanswertext'", TextView.class);
    target.QR_correctanswervalue = Utils.findRequiredViewAsType(source, R.id.QR_correctanswervalue, "field 'QR_correctanswervalue'", TextView.class);
    target.QR_yourscore_text = Utils.findRequiredViewAsType(source, R.id.QR_yourscore_text, "field 'QR_yourscore_text'", TextView.class);
    target.QR_yourscore_value = Utils.findRequiredViewAsType(source, R.id.QR_yourscore_value, "field 'QR_yourscore_value'", TextView.class);
    target.QR_yourtime_text = Utils.findRequiredViewAsType(source, R.id.QR_yourtime_text, "field 'QR_yourtime_text'", TextView.class);
    target.QR_yourtime_value = Utils.findRequiredViewAsType(source, R.id.QR_yourtime_value, "field 'QR_yourtime_value'", TextView.class);
    target.QR_toppertime_text = Utils.findRequiredViewAsType(source, R.id.QR_toppertime_text, "field 'QR_toppertime_text'", TextView.class);
    target.QR_toppertime_value = Utils.findRequiredViewAsType(source, R.id.QR_toppertime_value, "field 'QR_toppertime_value'", TextView.class);
    target.layout_percent = Utils.findRequiredViewAsType(source, R.id.layout_percent, "field 'layout_percent'", LinearLayout.class);
  }

  /**
   * Reads target into a local before clearing the field, so the nulling below still reaches the
   * holder while this binding already counts as cleared.
   */
  @Override
  public void unbind() {
    QuestionReportListAdaptor.ViewHolder target = this.target;
    // A second call to unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references means the holder no longer keeps the row's widgets alive; any later
    // use of these fields on the holder sees null.
    target.QR_questionnumber_main_rl = null;
    target.QR_questionnumberrl = null;
    target.QR_questionnumber = null;
    target.QR_question_attemptcount_1 = null;
    target.QR_question_attemptcount_2 = null;
    target.QR_questionstatus = null;
    target.QR_youranswertext = null;
    target.QR_youranswervalue = null;
    target.QR_correctanswertext = null;
    target.QR_correctanswervalue = null;
    target.QR_yourscore_text = null;
    target.QR_yourscore_value = null;
    target.QR_yourtime_text = null;
    target.QR_yourtime_value = null;
    target.QR_toppertime_text = null;
    target.QR_toppertime_value = null;
    target.layout_percent = null;
  }
}
