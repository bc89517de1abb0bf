package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.InquiryActivityHolder;
import f.k.a.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用法字典发送给 Flutter
 */
public class GetYongFaHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        // Does nothing while getYongFaHolder is null; the contract must be a InquiryActivityHolder.
        Object contract = MediaSessionCompat.getYongFaHolder;
        if (null != contract) {
            ArrayList<Map<String, Object>> list = ((InquiryActivityHolder) contract).activity.flutterPresenter.queryTableRows("T_HA_DIC_USAGE");
            HashMap<String, Object> params = new HashMap<>();
            params.put("yongFa", list);
            f_2.c().b("sendYongFa", params);
        }
    }
}
