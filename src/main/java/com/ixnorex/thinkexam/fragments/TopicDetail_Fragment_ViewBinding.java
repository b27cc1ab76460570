/*
 * Copies the RecyclerView with id topicData_List from the inflated view into the fragment's field
 * and nulls it again on unbind; the view must exist, or findRequiredViewAsType throws.
 */
package com.ixnorex.thinkexam.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class TopicDetail_Fragment_ViewBinding implements Unbinder {
  private TopicDetail_Fragment target;

  @UiThread
  public TopicDetail_Fragment_ViewBinding(TopicDetail_Fragment target, View source) {
    this.target = target;

    target.topicData_List = Utils.findRequiredViewAsType(source, R.id.topicData_List, "field 'topicData_List'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetail_Fragment target = this.target;
    // Nulling target makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicData_List = null;
  }
}
