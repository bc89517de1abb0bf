/*
 * Toast callback for a new consultation order, named by its service type.
 */
package app.im.session;

import android.app.Activity;
import android.support.v4.media.session.MediaSessionCompat;

import io.reactivex.functions.Consumer;

/**
 * 在主线程提示有新的问诊订单，serviceName 为图文、视频或电话。
 */
public class ShowMessageConsumer implements Consumer<Integer> {
    public final Activity activity;
    public final String serviceName;

    public ShowMessageConsumer(Activity activity, String serviceName) {
        this.activity = activity;
        this.serviceName = serviceName;
    }

    @Override
    public void accept(Integer integer) {
        // The emitted integer is ignored. For example, "视频" gives 您有新的视频问诊订单，请及时处理.
        MediaSessionCompat.showToast(activity, "您有新的" + serviceName + "问诊订单，请及时处理");
    }
}
