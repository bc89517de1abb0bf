package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;

import f.k.a.f_2;

import java.util.Map;

/**
 * 关闭视频时间设置
 */
public class RemoveAcceptTimeHandler implements f_2.d_2 {

    @Override
    public void a(String method, Map arguments) {
        // Does nothing while acceptTimeHolder is null.
        Object contract = MediaSessionCompat.acceptTimeHolder;
        if (null != contract) {
            ((SetAcceptTimeActivity.Holder) contract).activity.finish();
        }
    }
}
