/*
 * Supplies row views to a PowerMenu popup. getView inflates item_test_menu when no view is
 * recycled, writes the item's category name, and then returns through the base adapter's getView.
 */
package com.ixnorex.thinkexam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.pojos.TestPowerMenuItem;
import com.skydoves.powermenu.MenuBaseAdapter;

/**
 * The rows of the popup menus (test categories, a content's delete entry): each shows its item's
 * name.
 */
public class TestMenuAdapter extends MenuBaseAdapter<TestPowerMenuItem> {

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_menu, viewGroup, false);
        }
        TestPowerMenuItem item = (TestPowerMenuItem) getItem(index);
        ((TextView) view.findViewById(R.id.txt_menuName)).setText(item.getStr_CategoryName());
        // The filled view goes through MenuBaseAdapter.getView instead of being returned directly,
        // which leaves the row's final handling to the library.
        return super.getView(index, view, viewGroup);
    }
}
