/*
 * Reads and writes the stored authorization value and auth login id in the SharedPreferences file
 * named by prefsName, and reads the installed app's version code. Each setter writes synchronously
 * with commit, and each getter returns null when its key has never been set.
 */
package data.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallefen.ihdoctor.MApplication;

import f.p.a.k.util.Logger;

public class AppSettings {
    private static final String KEY_AUTHORIZATION = "key.authorization";
    private static final String KEY_AUTH_LOGIN_ID = "key.authLoginId";
    /**
     * Public and mutable: changing it makes every later call read and write a different
     * preferences file.
     */
    public static String prefsName = "ihdoctor";

    public static String getAuthLoginId(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(prefsName, 0).getString(KEY_AUTH_LOGIN_ID, null);
    }

    public static String getAuthorization(Context context) {
        return context.getSharedPreferences(prefsName, 0).getString(KEY_AUTHORIZATION, null);
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException; MApplication.appContext must
     * already be set when this is called.
     */
    public static int getVersionCode() {
        int version = 0;
        try {
            PackageManager pm = MApplication.appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MApplication.appContext.getPackageName(), 0);
            version = pi.versionCode;
            Logger.traceEvent("本软件的版本号:" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void setAuthLoginId(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putString(KEY_AUTH_LOGIN_ID, str);
        edit.commit();
    }

    public static void setAuthorization(Context context, String str) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
        edit.putString(KEY_AUTHORIZATION, str);
        edit.commit();
    }
}
