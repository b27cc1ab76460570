/*
 * Fills the five view fields of the holder used for user-type "1" rows from the row view: profile
 * image, user name, message, date and reply image. The matching unbind resets those fields to null
 * and drops its own target, so it works only once.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveStreamChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and held until unbind; null afterwards marks the bindings as cleared.
   */
  private LiveStreamChatAdapter.ChatViewHolder target;

  public LiveStreamChatAdapter$ChatViewHolder_ViewBinding(
      LiveStreamChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    // Every id here must exist in the row layout with a compatible type, or construction of the
    // holder fails.
    target.img_chatProfile = Utils.findRequiredViewAsType(source, R.id.img_chatProfile, "field 'img_chatProfile'", CircleImageView.class);
    target.txt_chatUserName = Utils.findRequiredViewAsType(source, R.id.txt_chatUserName, "field 'txt_chatUserName'", AppCompatTextView.class);
    target.txt_message = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txt_message'", AppCompatTextView.class);
    target.txt_chatDate = Utils.findRequiredViewAsType(source, R.id.txt_chatDate, "field 'txt_chatDate'", AppCompatTextView.class);
    target.img_ChatReply = Utils.findRequiredViewAsType(source, R.id.img_ChatReply, "field 'img_ChatReply'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LiveStreamChatAdapter.ChatViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_chatProfile = null;
    target.txt_chatUserName = null;
    target.txt_message = null;
    target.txt_chatDate = null;
    target.img_ChatReply = null;
  }
}
