/*
 * Single-method callback whose Object argument each implementer casts to the type it expects.
 */
package com.ixnorex.thinkexam.interfaces;

/**
 * Hands a running task the views it should report to (TaskFragment gets a row's download views).
 */
public interface ViewUpdater {
    void updateView(Object object);
}
