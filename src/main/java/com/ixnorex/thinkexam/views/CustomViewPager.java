/*
 * Extends ViewPager with a two-value switch checked on every touch event. While the switch is
 * none, both the intercept and the touch handler return false before ViewPager sees the event, so
 * a drag neither starts nor continues a page change. Page changes made in code through
 * setCurrentItem do not pass through these handlers and still work.
 */
package com.ixnorex.thinkexam.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that pages change only through the screen's own
 * previous and next buttons.
 */
public class CustomViewPager extends ViewPager {

    public enum SwipeDirection {
        all, none
    }

    /**
     * Starts at all, so the pager swipes normally until none is set; setting all again restores
     * swiping.
     */
    private SwipeDirection allowedSwipeDirection = SwipeDirection.all;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection allowedSwipeDirection) {
        this.allowedSwipeDirection = allowedSwipeDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits: with none, super is never called, so ViewPager keeps no partial
        // drag state that could resume later.
        return allowedSwipeDirection != SwipeDirection.none && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return allowedSwipeDirection != SwipeDirection.none && super.onTouchEvent(event);
    }
}
