/*
 * Binds BuyPackage's empty-state layout, package list and toolbar by id, and unbind clears them.
 * The one-argument constructor searches the activity's decor view.
 */
package com.ixnorex.thinkexam.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnorex.thinkexam.R;

public class BuyPackage_ViewBinding implements Unbinder {
  private BuyPackage target;

  public BuyPackage_ViewBinding(BuyPackage target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or mismatched view type throws with the field named, and that exception lands in
   * onCreate's catch.
   */
  public BuyPackage_ViewBinding(BuyPackage target, View source) {
    this.target = target;

    target.ll_no_product = Utils.findRequiredViewAsType(source, R.id.ll_no_product, "field 'll_no_product'", LinearLayout.class);
    target.list_buypackage = Utils.findRequiredViewAsType(source, R.id.list_buypackage, "field 'list_buypackage'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  /**
   * A second call throws, because target is nulled first.
   */
  @Override
  public void unbind() {
    BuyPackage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared." );
    this.target = null;

    target.ll_no_product = null;
    target.list_buypackage = null;
    target.toolbar = null;
  }
}
