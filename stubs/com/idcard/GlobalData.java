// Stand-in for the TR card engine's save paths (log and image folders on external storage).
package com.idcard;

import android.os.Environment;

public class GlobalData {

    public static String saveRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/trcard/";
    public static String saveImgPath = saveRootPath + "img/";
    public static String saveLogPath = saveRootPath + "log/";
}
