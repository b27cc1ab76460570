/*
 * Overrides only the measure pass: it measures every attached page with unlimited height, then
 * fixes its own height to the tallest of them.
 */
package com.ixnorex.thinkexam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a scrolling screen: it takes the height of its tallest page instead of the
 * height a scroll view leaves it, which is none.
 */
public class CustomViewPagerFullHeight extends ViewPager {

    public CustomViewPagerFullHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its full content height; the width spec passes
            // through unchanged.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Pages of 300 and 450 px give an exact height of 450 px. With no children, or all of them
        // zero, the parent's own spec is kept. Only pages currently attached as children count.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
