// Plain stand-in for Xiaomi push: the connectivity receiver; with no push service there is nothing to reconnect.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {
    public static boolean b;

    public NetworkStatusReceiver(Object unused) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
