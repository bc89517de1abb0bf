/*
 * After a successful login in Flutter, saves the authLoginId and authorization values from the
 * event to AppSettings. It then opens MainActivity in a fresh task from the activity held in
 * loginSuccessContract.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.LoginSuccessContract;
import com.rallefen.ihdoctor.main.activity.MainActivity;

import data.dao.AppSettings;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 登陆成功返回
 */
public class LoginSuccessHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while loginSuccessContract is null; the contract must be a LoginSuccessHolder.
        LoginSuccessContract contract = MediaSessionCompat.loginSuccessContract;
        if(null != contract){
            LoginSuccessHolder holder = (LoginSuccessHolder) contract;
            // Both keys are required. If authorization is missing, NullPointerException is thrown
            // after authLoginId has already been stored.
            AppSettings.setAuthLoginId(holder.activity, arguments.get("authLoginId").toString());
            AppSettings.setAuthorization(holder.activity, arguments.get("authorization").toString());
            Intent intent = new Intent(holder.activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity of the existing task, so
            // back does not return to the login page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            holder.activity.startActivity(intent);
            MediaSessionCompat.overrideOpenTransition(holder.activity);
        }
    }
}
