package app.crypto;

import android.content.Context;

public class SettingsCache {
	public static SettingsCache instance;
	public d.r.a.a_2 prefs;

	public SettingsCache(Context context) {
		this.prefs = d.r.a.a_2.a(context);
	}

	public static SettingsCache getInstance(Context context){
		if(instance == null){
			synchronized (SettingsCache.class){
				if(instance == null){
					instance = new SettingsCache(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
}
