/*
 * Shows the payment-cancelled screen with a pulsing ripple animation. Its button returns to
 * DashboardActivity, clearing the activities stacked above it.
 */
package com.ixnorex.thinkexam.activities;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.ixnorex.thinkexam.R;

public class Payment_Cancel_Activity extends BaseActivity {

    @BindView(R.id.layout_ripplepulse)
    RipplePulseLayout mRipplePulseLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_cancel_layout);
        ButterKnife.bind(this);
        // The ripple starts only after binding, since the field is null until then.
        mRipplePulseLayout.startRippleAnimation();
    }

    @OnClick(R.id.cancel_btn)
    public void onClickActivity() {
        gotoActivityAndClearTop(DashboardActivity.class);
    }

}
