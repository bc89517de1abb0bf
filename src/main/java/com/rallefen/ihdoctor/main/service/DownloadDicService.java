/*
 * Runs as a started service that, on a background thread, reads every SVNDIC_CODE value from the
 * local T_HA_SETUP_SVNDIC table and then sends all of them in one GET request for dictionary
 * versions, with the response going to DicVersionCallback. If no codes are read, the service stops
 * itself at once. Each start resets the static counters sequence and dicCount, which are shared
 * across the process.
 */
package com.rallefen.ihdoctor.main.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.DicVersionBeans;

import data.dao.BasicDataDao;
import app.client.base.common.dao.base.BaseDao;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import f.p.a.k.util.ThreadUtils;
import app.dictionary.sync.DicVersionCallback;

import java.util.ArrayList;

public class DownloadDicService extends Service {

    public static int sequence;
    public static int dicCount;
    /**
     * Returns the current value and then increments it, so after a reset to 0 the first call
     * returns 0 and the next returns 1.
     */
    public static int nextSequence() {
        return sequence++;
    }

    public DownloadDicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Stops this service with an explicit intent naming its own class; called here when the code
     * list comes back empty.
     */
    public final void finishDownload() {
        stopService(new Intent(this, DownloadDicService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public BasicDataDao dicDao; //数据库操作

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        dicDao = new BasicDataDao(DownloadDicService.this);
        // Kept in a final local so the anonymous Runnable can use the DAO created for this start.
        final BasicDataDao startDao = dicDao;
        // A new sync counts from zero, or a second one in the same process never stops.
        dicCount = 0;
        sequence = 0;
        ThreadUtils.runInBackground(new Runnable() { //开启线程，执行
            @Override
            public void run() {
                //查询数据字典表配置表（SVNDIC_CODE）
                BaseDao dao = startDao;
                ArrayList<String> dicCodes = new ArrayList<>();
                Cursor cursor = null;
                try {
                    try {
                        dao.openDatabase();
                        cursor = dao.database.rawQuery("select * from T_HA_SETUP_SVNDIC", null);
                        while (cursor.moveToNext()) {
                            dicCodes.add(cursor.getString(cursor.getColumnIndex("SVNDIC_CODE")));
                        }
                    } catch (Exception e) {
                        // Query errors are only logged, so any codes read before the failure stay
                        // in the list.
                        Log.e("BasicDataDao", e.getMessage());
                    }
                } catch (Throwable ignored) {
                    // 其他异常忽略，下面照常释放资源
                }
                // Runs after both catches, so the cursor and database are closed whether the query
                // worked or failed.
                dao.closeCursor(cursor);
                dao.closeDatabase();
                // An empty list covers both an empty table and a query that failed before reading
                // any row; both end the service.
                if (dicCodes.size() > 0) {
                    Logger.traceEvent("selectAllTable:" + dicCodes.size());
                  //构造请求参数
                    ParamsBuild paramsBuild = new ParamsBuild(DownloadDicService.this,
                            ApiUrls.dictVersionsUrl);
                    // Adds each code under the same parameter name, dicCodes, with one call per
                    // code.
                    for (int i = 0; i < dicCodes.size(); i++) paramsBuild.addStr("dicCodes", dicCodes.get(i));
                  //执行请求
                    RequestUtils.getInstance(DownloadDicService.this)
                            .get(paramsBuild, new DicVersionCallback(DownloadDicService.this,
                                    DicVersionBeans.class, DownloadDicService.this));
                } else {
                    finishDownload();
                }
            }
        });
        // Returns before the background query finishes, because the work runs on the thread
        // started above.
        return super.onStartCommand(intent, flags, startId);
    }

}
