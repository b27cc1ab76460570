/*
 * Reacts to each broadcast it is registered for by posting a Boolean from Utils.networkAvailable
 * to the default EventBus. Every reaction to the change is left to the subscribers.
 */
package com.ixnorex.thinkexam.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts whether the network is available on each connectivity change; the screens subscribe with
 * onEvent(Boolean) and open NoInternetActivity when it is gone.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(Utils.networkAvailable(context));
    }
}
