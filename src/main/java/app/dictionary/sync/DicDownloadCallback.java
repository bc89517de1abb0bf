/*
 * Handles the result of one dictionary download request queued by DicVersionCallback. Every
 * outcome (success, error or no network) advances the shared static sequence counter on
 * DownloadDicService. Whichever callback brings sequence up to dicCount calls finishDownload, so
 * the service ends once every queued download has reported back. On success, the returned
 * dictionary is first saved under this item's code and version.
 */
package app.dictionary.sync;

import android.content.Context;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.DicVersionList;
import com.rallefen.ihdoctor.main.bean.DictionaryReturnBean;
import com.rallefen.ihdoctor.main.service.DownloadDicService;

import f.p.a.k.util.Logger;

public class DicDownloadCallback extends RequestUtils.CallBack {
    public final DownloadDicService service;
    public final DicVersionList dicItem;

    public DicDownloadCallback(DownloadDicService service, Class oClass,
                               Context context, DicVersionList dicItem) {
        super(oClass, context);
        this.service = service;
        this.dicItem = dicItem;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String error) {
        DownloadDicService.nextSequence();
        if (DownloadDicService.dicCount == DownloadDicService.sequence) {
            service.finishDownload();
        }
    }

    @Override
    public void onNoNetwork() {
        DownloadDicService.nextSequence();
        if (DownloadDicService.dicCount == DownloadDicService.sequence) {
            service.finishDownload();
        }
    }

    @Override
    public void onSuccess(Object o) {
        DictionaryReturnBean bean = (DictionaryReturnBean) o;
        // The counter moves before the save, so a save that throws still counts toward completion;
        // the exception is only logged.
        DownloadDicService.nextSequence();

        try {
            service.dicDao.saveDictionary(bean, dicItem.getDicCode(), dicItem.getVersion());
        } catch (Exception e) {
            Logger.traceEvent("DownloadDicService:" + e.getMessage());
        }

        if (DownloadDicService.dicCount == DownloadDicService.sequence) {
            service.finishDownload();
        }
    }
}
