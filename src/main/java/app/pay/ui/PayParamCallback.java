/*
 * Starts the payment once the server returns pay parameters. A flag of 1 skips third-party payment
 * and calls PayActivity.showWaitingAndPoll. Otherwise, payType "4" sends a WeChat PayReq built
 * from the returned order info. payType "5" runs AlipayRunnable on a new thread with the returned
 * pay data and the activity's paymentHandler. The progress indicator is shown on start and hidden
 * on finish.
 */
package app.pay.ui;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.PayParamBean;
import com.rallefen.ihdoctor.pay.bean.WxPayOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import f.p.a.k.util.Logger;
import app.pay.ui.payment.AlipayRunnable;
import app.pay.ui.payment.PayContext;
import app.pay.ui.payment.WxPayHelper;

public class PayParamCallback extends RequestUtils.CallBack {
    public final PayActivity activity;

    public PayParamCallback(PayActivity activity, Class oClass, Context context) {
        super(oClass, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        PayParamBean bean = (PayParamBean) o;
        // getData is read without a null check, so the response must carry data to reach either
        // branch.
        if (bean.getData().getFlag() == 1) {
            PayActivity.showWaitingAndPoll(activity);
        } else {
            // The constant is compared first, so a null payType matches neither branch and no
            // payment is started.
            if ("4".equals(activity.payType)) {
                Logger.traceEvent("开始微信支付");
                Logger.traceEntry("===============" + activity.serviceTypeId);
                WxPayHelper wxPayHelper = new WxPayHelper(activity);
                // the installed WeChat client has to support the pay API
                if (wxPayHelper.wxApi.getWXAppSupportAPI() >= 570425345) {
                    WxPayOrderInfo json = bean.getData().getWeChatOrderInfo();
                    // Each of the seven required fields is checked before a request is built; the
                    // first missing one shows the same failure toast and returns without sending
                    // anything.
                    if (json != null) {
                        if (json.getAppId() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getPaySign() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getTimeStamp() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getPackageValue() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getPartnerId() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getNonceStr() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json.getPrepayId() == null) {
                            Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Fields are copied one to one from the order info; extData is a fixed
                        // string and is not taken from the server.
                        PayReq req = new PayReq();
                        req.appId = json.getAppId();
                        req.partnerId = json.getPartnerId();
                        req.prepayId = json.getPrepayId();
                        req.nonceStr = json.getNonceStr();
                        req.timeStamp = json.getTimeStamp();
                        req.sign = json.getPaySign();
                        req.packageValue = json.getPackageValue();
                        req.extData = "app data";
                        Logger.traceEntry("================req:" + req.toString());
                        wxPayHelper.wxApi.sendReq(req);
                    } else {
                        Toast.makeText(wxPayHelper.activity, "微信支付调用失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When the installed client is too old, the user is prompted to install the
                    // latest version and no request is sent.
                    MediaSessionCompat.showToast(activity, "请下载安装最新版本的微信客户端");
                }
            } else if ("5".equals(activity.payType)) {
                Logger.traceEvent("开始阿里支付");
                PayContext payContext = new PayContext(activity.paymentHandler, activity);
                // Only the pay data string is checked for null; the AliPayInfo object itself is
                // expected to be in the response.
                String info = bean.getData().getAliPayInfo().getPayData();
                if (info != null) {
                    Runnable payRunnable = new AlipayRunnable(payContext, info);
                    // The Alipay call runs on its own thread instead of the callback's thread,
                    // with the PayContext carrying the activity and its paymentHandler.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(payContext.activity, "支付宝支付调用失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
