/*
 * Handles a broadcast by reading the payload string extra and then doing nothing with it.
 */
package com.calrodor.skins.hacker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SilentPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra(".extra.payload");
    }
}
