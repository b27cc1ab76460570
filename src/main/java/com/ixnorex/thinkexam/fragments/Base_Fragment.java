/*
 * Gives fragments a start-for-result helper and routes progress dialog calls to the hosting
 * activity, which must be a BaseActivity. requireActivity throws if the fragment is not attached.
 */
package com.ixnorex.thinkexam.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ixnorex.thinkexam.activities.BaseActivity;

/**
 * Base of the app's fragments; the progress dialog is the hosting screen's.
 */
public class Base_Fragment extends Fragment {

    public void gotoActivity(Class<?> activityClass, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the given request code.
        startActivityForResult(new Intent(getActivity(), activityClass), requestCode);
    }

    public void showProgressDialog() {
        ((BaseActivity) requireActivity()).showProgressDialog();
    }

    public void dismissProgressDialog() {
        ((BaseActivity) requireActivity()).dismissProgressDialog();
    }
}
