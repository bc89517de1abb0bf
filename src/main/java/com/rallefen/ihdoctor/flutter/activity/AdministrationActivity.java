/*
 * On every resume it stores a new AdministrationActivityHolder wrapping this activity in a static
 * field on MediaSessionCompat, so that field points at the most recently resumed instance.
 */
package com.rallefen.ihdoctor.flutter.activity;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.FlutterBaseActivity;
import app.flutter.handler.page.AdministrationActivityHolder;

/**
 * 管理页面（/administrationPage）的容器
 */
public class AdministrationActivity extends FlutterBaseActivity {
    public int state;

    @Override
    public void onResume() {
        super.onResume();
        MediaSessionCompat.administrationActivityContract = new AdministrationActivityHolder(this);
    }
}
