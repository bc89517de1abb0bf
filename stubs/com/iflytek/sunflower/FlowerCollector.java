// Plain stand-in for iFlytek's usage statistics: events are only logged.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
        Log.i("FlowerCollector", eventId);
    }
}
