/*
 * Reads extras from the launching Intent, builds a parameter map from them and shows the Flutter
 * route "/SetAcceptTime" in a FlutterFragment inside this activity's layout. When the "flag" extra
 * is 1, a SetVideoTimeBean extra is copied field by field, by reflection, into a nested "ocRecMap"
 * entry. While resumed, the activity is exposed through Holder objects in two static
 * MediaSessionCompat slots, and onDestroy clears each slot only if it still points here.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.bean.SetVideoTimeBean;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idlefish.flutterboost.containers.FlutterFragment;
import app.flutter.handler.contract.SetVideoTimeListener;

import app.doctor.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SetAcceptTimeActivity extends BaseActivity {

    public FlutterFragment flutterFragment;
    public int flag;
    public int type;
    public int ocOvertime;
    public String checkTime;
    public int busTypeId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to defaults: flag 0, type 1, ocOvertime 0 and busTypeId 0,
        // while the string extras become null.
        flag = getIntent().getIntExtra("flag", 0);
        String ocRecId = getIntent().getStringExtra("ocRecId");
        String videoTime = getIntent().getStringExtra("videoTime");
        type = getIntent().getIntExtra("type", 1);
        ocOvertime = getIntent().getIntExtra("ocOvertime", 0);
        checkTime = getIntent().getStringExtra("checkTime");
        busTypeId = getIntent().getIntExtra("busTypeId", 0);
        SetVideoTimeBean setVideoTimeBean = null;
        // With flag 1 the Intent must carry a SetVideoTimeBean under "videoTimebean", because the
        // reflection below dereferences it.
        if (flag == 1){
            setVideoTimeBean = (SetVideoTimeBean) getIntent().getSerializableExtra("videoTimebean");
        }
        Map<String,Object> params = new HashMap<>();
        params.put("ocrecId",ocRecId);
        params.put("videoTime",videoTime);
        params.put("type",type);
        params.put("ocOvertime",ocOvertime);
        params.put("checkTime",checkTime);
        // type and ocOvertime go in as Integer values, but busTypeId is turned into a string, so 0
        // becomes "0".
        params.put("busTypeId",String.valueOf(busTypeId));
        if (flag == 1){
            Map map = new HashMap();
            Class cls = setVideoTimeBean.getClass();
            // 获取属性
            Field[] fs = cls.getDeclaredFields();
            // getDeclaredFields covers only this class's own fields, static ones included, not
            // inherited ones; each becomes a name-to-value entry.
            for (Field f : fs) {
                try {
                    // 设置些属性是可以访问的
                    boolean flag = f.isAccessible();
                    // The local flag above shadows the activity's flag field and only remembers
                    // the field's earlier accessibility.
                    f.setAccessible(true);
                    // 得到此属性的值
                    Object val = f.get(setVideoTimeBean);
                    map.put(f.getName(),val);
                    // 恢复此属性原来的可访问状态
                    f.setAccessible(flag);
                } catch (Exception e) {
                    // A field that cannot be read is logged and left out of the map, and the loop
                    // goes on to the next field.
                    e.printStackTrace();
                }
            }
            // Nested under "ocRecMap", so the Flutter side receives the bean as a map inside the
            // params map.
            params.put("ocRecMap",map);
        }

        // Route "/SetAcceptTime" receives params, and the fragment fills the fl_flutter_casedata
        // container of the layout named by getLayoutId.
        flutterFragment = FlutterFragment.newInstance("/SetAcceptTime", params);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_flutter_casedata,flutterFragment);
        transaction.commit();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_flutter_casedata;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both slots get a holder of this activity, reinstalled on every resume.
        MediaSessionCompat.acceptTimeHolder = new Holder(this);

        MediaSessionCompat.setVideoTimeListener = new Holder(this);
    }

    @Override
    public void onDestroy() {
        // Clear the slots only if they still hold this activity.
        if (MediaSessionCompat.acceptTimeHolder instanceof Holder && ((Holder) MediaSessionCompat.acceptTimeHolder).activity == this) {
            MediaSessionCompat.acceptTimeHolder = null;
        }
        if (MediaSessionCompat.setVideoTimeListener instanceof Holder && ((Holder) MediaSessionCompat.setVideoTimeListener).activity == this) {
            MediaSessionCompat.setVideoTimeListener = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps only a final reference to its activity, which onDestroy compares to decide whether a
     * slot still belongs to that instance. Example: if instance A resumes and then instance B
     * does, both slots hold B's holders, so destroying A leaves them untouched.
     */
    public static class Holder implements SetVideoTimeListener {
        public final SetAcceptTimeActivity activity;

        public Holder(SetAcceptTimeActivity activity) {
            this.activity = activity;
        }
    }
}
