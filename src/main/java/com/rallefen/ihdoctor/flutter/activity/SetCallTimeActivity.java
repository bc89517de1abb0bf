package com.rallefen.ihdoctor.flutter.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.doctor.core.flutter.FlutterPageFragment;
import app.doctor.core.flutter.contract.CallTimeHandler;
import app.doctor.core.flutter.contract.CallTimeResultHandler;

import app.doctor.base.BaseActivity;

import java.util.Map;

public class SetCallTimeActivity extends BaseActivity {

    public FlutterPageFragment flutterFragment;
    public Map ocRecMap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a SerializableMap extra under "ocRecMap". The map is handed unchanged to
        // "/SetCallTime" as its params.
        SerializableMap map =  (SerializableMap) getIntent().getSerializableExtra("ocRecMap");
        ocRecMap = map.getMap();
        flutterFragment = FlutterPageFragment.createFragment("/SetCallTime", ocRecMap, 1);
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
        // Empty anonymous handlers, reassigned to the static slots on each resume.
        MediaSessionCompat.a_25 = new CallTimeHandler() {
        };

        MediaSessionCompat.a_29 = new CallTimeResultHandler() {
        };
    }
}
