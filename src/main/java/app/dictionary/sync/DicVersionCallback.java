/*
 * Handles the server's list of dictionary versions and decides which local dictionaries need a new
 * download. For each entry with a code and a version, it checks sqlite_master for a table of that
 * name and reads the locally stored version from T_HA_SETUP_SVNDIC. When the two versions differ,
 * it raises DownloadDicService.dicCount and sends a request handled by DicDownloadCallback. If the
 * response fails, is empty, or queues nothing, it calls finishDownload at once; otherwise the
 * download callbacks end the run.
 */
package app.dictionary.sync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.DicVersionBeans;
import com.rallefen.ihdoctor.main.bean.DicVersionList;
import com.rallefen.ihdoctor.main.bean.DictionaryReturnBean;
import com.rallefen.ihdoctor.main.service.DownloadDicService;

import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;

import java.util.ArrayList;

public class DicVersionCallback extends RequestUtils.CallBack {
    public final DownloadDicService service;

    public DicVersionCallback(DownloadDicService service, Class oClass, Context context) {
        super(oClass, context);
        this.service = service;
    }

    /**
     * Without the version list no download can be queued, so the service is finished directly.
     */
    @Override
    public void onNoNetwork() {
        service.finishDownload();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(String error) {
        service.finishDownload();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(Object o) {
        DicVersionBeans bean = (DicVersionBeans) o;
        // Any code other than "success" ends the run through the outer else branch without queuing
        // anything.
        if (bean.getCode().equals("success")) {

            ArrayList<DicVersionList> versionLists = bean.getData();
            if (versionLists != null && !versionLists.isEmpty()) {
                Logger.traceEvent("versionList:" + versionLists.size());
                for (DicVersionList dicItem : versionLists) {
                    // Entries missing a code or a version are skipped and queue nothing.
                    if (!TextUtils.isEmpty(dicItem.getDicCode()) && !TextUtils.isEmpty(dicItem.getVersion())) {
                        // check whether the dictionary table already exists locally
                        String dicCode = dicItem.getDicCode();
                        boolean tableExists;
                        if (dicCode == null) {
                            tableExists = false;
                        } else {
                            // The finally block closes the cursor and the database for every
                            // entry, including when the query throws.
                            service.dicDao.openDatabase();
                            Cursor countCursor = null;
                            try {
                                countCursor = service.dicDao.database.rawQuery(
                                        "select count(*) as c from sqlite_master where type ='table' and name =? ",
                                        new String[]{dicCode.trim()});
                                // tableExists is true only when a count row comes back above zero.
                                // For example, a count of 0 means the table was never created
                                // locally, so that entry gets no download here.
                                tableExists = countCursor.moveToNext() && countCursor.getInt(0) > 0;
                            } catch (Exception e) {
                                Logger.traceEvent("BasicDataDao:" + e.getMessage());
                                tableExists = false;
                            } finally {
                                service.dicDao.closeCursor(countCursor);
                                service.dicDao.closeDatabase();
                            }
                        }
                        if (tableExists) {
                            // read the locally stored version of this dictionary
                            String svnno = "";
                            Cursor cursor = null;
                            try {
                                try {
                                    service.dicDao.openDatabase();
                                    cursor = service.dicDao.database.rawQuery(
                                            "select * from T_HA_SETUP_SVNDIC where SVNDIC_CODE=?",
                                            new String[]{dicItem.getDicCode()});
                                    // If several rows match the code, svnno ends up holding the
                                    // SVN_NO of the last row read.
                                    while (cursor.moveToNext()) {
                                        svnno = cursor.getString(cursor.getColumnIndex("SVN_NO"));
                                    }
                                } catch (Exception e) {
                                    Log.e("BasicDataDao", e.getMessage());
                                }
                            } catch (Throwable ignored) {
                                // errors are swallowed; the cleanup below always runs
                            }
                            service.dicDao.closeCursor(cursor);
                            service.dicDao.closeDatabase();
                            // A download is queued only when a local version exists and differs
                            // from the server's. For example, local "3" against server "4" queues
                            // one request, while an empty local version or an equal one queues
                            // nothing.
                            if (!TextUtils.isEmpty(svnno) && !svnno.equals(dicItem.getVersion())) {
                                // dicCount is raised before the request is sent; each
                                // DicDownloadCallback compares the shared sequence against this
                                // total.
                                DownloadDicService.dicCount++;

                                ParamsBuild paramsBuild = new ParamsBuild(service, ApiUrls.dictLatestUrl);
                                paramsBuild.addUri(dicItem.getDicCode());

                                RequestUtils.getInstance(service)
                                        .get(paramsBuild, new DicDownloadCallback(service, DictionaryReturnBean.class, service, dicItem));
                            }
                        }
                    }
                }
                // Zero means no entry was queued, so no DicDownloadCallback will call
                // finishDownload and the service must be finished here.
                if (DownloadDicService.dicCount == 0) {
                    service.finishDownload();
                }
            } else {
                service.finishDownload();
            }
        } else {
            service.finishDownload();
        }
    }
}
