/*
 * Lazily creates one shared holder for a LocalBroadcastManager, using double-checked locking.
 */
package app.crypto;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SettingsCache {
	public static SettingsCache instance;
	public LocalBroadcastManager broadcastManager;

	public SettingsCache(Context context) {
		this.broadcastManager = LocalBroadcastManager.getInstance(context);
	}

	public static SettingsCache getInstance(Context context){
		if(instance == null){
			synchronized (SettingsCache.class){
				if(instance == null){
					// Once the instance exists, later calls ignore their context; passing the
					// application context keeps any Activity out of the static instance.
					instance = new SettingsCache(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
}
