/*
 * Attaches the joined-notice holder's single status text view from its row view when constructed,
 * and clears that field in unbind, which can run only once per binding.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class LiveStreamChatAdapter$ChatJoinedViewHolder_ViewBinding implements Unbinder {
  private LiveStreamChatAdapter.ChatJoinedViewHolder target;

  public LiveStreamChatAdapter$ChatJoinedViewHolder_ViewBinding(
      LiveStreamChatAdapter.ChatJoinedViewHolder target, View source) {
    this.target = target;

    // The lookup fails with an error naming this field if the row has no view with this id or the
    // view is not an AppCompatTextView.
    target.txt_chatJoinedStatus = Utils.findRequiredViewAsType(source, R.id.txt_chatJoinedStatus, "field 'txt_chatJoinedStatus'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LiveStreamChatAdapter.ChatJoinedViewHolder target = this.target;
    // The target is nulled before the field, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_chatJoinedStatus = null;
  }
}
