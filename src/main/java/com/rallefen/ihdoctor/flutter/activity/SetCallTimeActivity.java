/*
 * Shows the Flutter route "/SetCallTime" in a FlutterFragment and passes it the map from the
 * Intent's "ocRecMap" extra. On every resume, two listener objects wrapping this activity go into
 * static MediaSessionCompat slots. onDestroy clears each slot only when it still refers to this
 * instance, so listeners placed there by a later screen survive.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idlefish.flutterboost.containers.FlutterFragment;
import app.flutter.handler.contract.CallTimeResultContract;
import app.flutter.handler.contract.CloseCallTimeContract;

import app.doctor.base.BaseActivity;

import java.util.Map;

public class SetCallTimeActivity extends BaseActivity {

    public FlutterFragment flutterFragment;
    public Map ocRecMap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "ocRecMap" extra must be present and be the bean package's SerializableMap. Its map
        // is kept in ocRecMap and also handed to Flutter as the route parameters.
        SerializableMap map =  (SerializableMap) getIntent().getSerializableExtra("ocRecMap");
        ocRecMap = map.getMap();
        flutterFragment = FlutterFragment.newInstance("/SetCallTime", ocRecMap);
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
        // Holders of this activity, reassigned to the static slots on each resume.
        MediaSessionCompat.closeCallTimeContract = new CloseListener(this);

        MediaSessionCompat.callTimeResultContract = new ResultListener(this);
    }

    @Override
    public void onDestroy() {
        // Clear the slots only if they still hold this activity.
        if (MediaSessionCompat.closeCallTimeContract instanceof CloseListener && ((CloseListener) MediaSessionCompat.closeCallTimeContract).activity == this) {
            MediaSessionCompat.closeCallTimeContract = null;
        }
        if (MediaSessionCompat.callTimeResultContract instanceof ResultListener && ((ResultListener) MediaSessionCompat.callTimeResultContract).activity == this) {
            MediaSessionCompat.callTimeResultContract = null;
        }
        super.onDestroy();
    }

    /**
     * Wraps this activity for the close slot; onDestroy's identity check reads its final activity
     * field.
     */
    public static class CloseListener implements CloseCallTimeContract {
        public final SetCallTimeActivity activity;

        public CloseListener(SetCallTimeActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Result-slot counterpart; being a distinct type lets each slot's instanceof test guard the
     * cast to its own holder class.
     */
    public static class ResultListener implements CallTimeResultContract {
        public final SetCallTimeActivity activity;

        public ResultListener(SetCallTimeActivity activity) {
            this.activity = activity;
        }
    }
}
