/*
 * Handles a FlutterBoost event by querying T_HOSOA_DIC_REFREA items through the presenter of the
 * activity held in MediaSessionCompat.noAcceptContract. It turns each item into a small map and
 * opens the Flutter route "/noAccept" with the resulting list added to the event params.
 */
package app.flutter.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.dao.bean.BasicDataItem;

import app.flutter.handler.contract.NoAcceptContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoAcceptListSender implements com.idlefish.flutterboost.FlutterBoostPlugin.EventListener {

    /**
     * Loads the T_HOSOA_DIC_REFREA entries and opens "/noAccept" with them. It does nothing while
     * MediaSessionCompat.noAcceptContract is null.
     */
    @Override
    public void onEvent(String eventName, Map params) {
        NoAcceptContract currentNoAcceptContract = MediaSessionCompat.noAcceptContract;
        if (null == currentNoAcceptContract)
            return;
        // The shared contract must be a NoAcceptActivityHolder; any other implementation makes
        // this cast throw ClassCastException.
        NoAcceptActivityHolder pThis=(NoAcceptActivityHolder)currentNoAcceptContract;
        ArrayList<BasicDataItem> list = pThis.activity.flutterPresenter.queryBasicItems("T_HOSOA_DIC_REFREA", "REFREA_CODE", "REFREA_NAME", "REFREA_ID");
        ArrayList noAcceptList = new ArrayList();
        // Each item becomes a map with keys refuseName and refreaId, so an empty query result
        // still opens the route with an empty list.
        for (BasicDataItem item : list) {
            HashMap noAcceptMap = new HashMap();
            noAcceptMap.put("refuseName", item.getDicName());
            noAcceptMap.put("refreaId", item.getDicId());
            noAcceptList.add(noAcceptMap);
        }
        // The list is written into the caller's own params map, which is then passed on as the
        // route arguments.
        params.put("noAcceptList", noAcceptList);
        com.rallefen.ihdoctor.flutter.FlutterMainActivity.startFlutter(pThis.activity, "/noAccept", params);
    }
}
