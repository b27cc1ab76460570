/*
 * Holds the calling screen until the network is back: the retry button is the only path that sets
 * RESULT_OK, and only when Utils.networkAvailable reports a connection.
 */
package com.ixnorex.thinkexam.activities;

import android.os.Bundle;

import com.ixnorex.thinkexam.R;
import com.ixnorex.thinkexam.helper.Utils;

/**
 * Shown with request code 1501 when the network is gone. Retry returns RESULT_OK once the network
 * is back, and the caller repeats its request; Back returns RESULT_CANCELED.
 */
public class NoInternetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.btn_retry).setOnClickListener(view -> {
            if (Utils.networkAvailable(context)) {
                setResult(RESULT_OK);
                finish();
            } else {
                // While still offline the screen stays open and the dialog only closes itself.
                Utils.showNoInterNetConnectionDialog(context, (dialog, which) -> dialog.dismiss());
            }
        });
    }
}
