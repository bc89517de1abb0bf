/*
 * A FlutterBaseActivity subclass that adds only a public request code constant of 0.
 */
package com.rallefen.ihdoctor.flutter.activity;

import app.flutter.handler.FlutterBaseActivity;

public class ApplyListActivity extends FlutterBaseActivity {

    public static final int requestCode = 0;

}
