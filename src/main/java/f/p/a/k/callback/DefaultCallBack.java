/*
 * A request callback that hands the response class and context to RequestUtils.CallBack and casts
 * each successful response to ReturnBase.
 */
package f.p.a.k.callback;

import android.content.Context;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class DefaultCallBack extends RequestUtils.CallBack {

    public DefaultCallBack(Class cls, Context context) {
        super(cls,context);
    }

    @Override
    public void onSuccess(Object bean) {
        // The cast throws ClassCastException if the parsed bean is not a ReturnBase.
        ReturnBase base = (ReturnBase)bean;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onNoNetwork() {

    }


    @Override
    public void onError(String msg) {

    }
}
