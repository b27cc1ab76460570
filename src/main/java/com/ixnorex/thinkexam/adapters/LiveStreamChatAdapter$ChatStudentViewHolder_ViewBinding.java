/*
 * Looks up the five views of a student chat row by id when constructed and stores each in the
 * holder's matching field, cast to its declared widget type. In unbind it takes the target, clears
 * its own reference first so a repeated call throws, then nulls every field so the holder no
 * longer points at the row's views.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveStreamChatAdapter$ChatStudentViewHolder_ViewBinding implements Unbinder {
  private LiveStreamChatAdapter.ChatStudentViewHolder target;

  public LiveStreamChatAdapter$ChatStudentViewHolder_ViewBinding(
      LiveStreamChatAdapter.ChatStudentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the inflated layout lacks the id or holds a different view type there;
    // the quoted text names the field in that error.
    target.img_chatProfile = Utils.findRequiredViewAsType(source, R.id.img_chatProfile, "field 'img_chatProfile'", CircleImageView.class);
    target.txt_chatUserName = Utils.findRequiredViewAsType(source, R.id.txt_chatUserName, "field 'txt_chatUserName'", AppCompatTextView.class);
    target.txt_message = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txt_message'", AppCompatTextView.class);
    target.txt_chatDate = Utils.findRequiredViewAsType(source, R.id.txt_chatDate, "field 'txt_chatDate'", AppCompatTextView.class);
    target.img_ChatReply = Utils.findRequiredViewAsType(source, R.id.img_ChatReply, "field 'img_ChatReply'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LiveStreamChatAdapter.ChatStudentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_chatProfile = null;
    target.txt_chatUserName = null;
    target.txt_message = null;
    target.txt_chatDate = null;
    target.img_ChatReply = null;
  }
}
