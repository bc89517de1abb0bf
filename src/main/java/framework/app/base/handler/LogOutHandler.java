package framework.app.base.handler;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import f.k.a.f_2;

import java.util.Map;

/**
 * 退出登录
 */
public class LogOutHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        FlutterMainActivity.logout2(MApplication.appContext);
    }
}
