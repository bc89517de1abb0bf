/*
 * When dismissed, starts WeChat authorization login from the held Flutter activity if the WeChat
 * app is installed; otherwise it shows a short toast. It creates and registers a new WeChat API
 * object in the activity's wxApi field. It then sends a SendAuth request for the snsapi_userinfo
 * scope.
 */
package app.flutter.handler;

import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.flutter.handler.contract.DismissContract;

import java.util.List;

/**
 * 发起微信授权登录
 */
public class WechatAuthHandler implements DismissContract {
    public final FlutterMainActivity activity;

    public WechatAuthHandler(FlutterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Scans the full installed-package list for package name com.tencent.mm. A null list
        // counts as not installed.
        List<PackageInfo> installedPackages = activity.getApplicationContext().getPackageManager().getInstalledPackages(0);
        // 检查是否安装了微信
        boolean wechatInstalled = false;
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
                    wechatInstalled = true;
                    break;
                }
            }
        }
        if (wechatInstalled) {
            // The API object is recreated and registered with the appId string resource on every
            // call, replacing any earlier wxApi on the activity.
            activity.wxApi = WXAPIFactory.createWXAPI(activity, activity.getResources().getString(R.string.appId), true);
            activity.wxApi.registerApp(activity.getResources().getString(R.string.appId));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns the state value unchanged with its response.
            req.state = "wechat_sdk_demo_test";
            activity.wxApi.sendReq(req);
        } else {
            Toast.makeText(activity.getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
        }
    }
}
