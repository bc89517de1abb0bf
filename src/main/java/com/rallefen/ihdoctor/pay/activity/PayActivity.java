/*
 * Shows the payment screen for one bill. In onCreate it reads billId and recId, registers a
 * receiver for WeChat pay results, and loads pay info through ConPayInfoCallback. Clicks pick a
 * method (payType "5" or "4"), open a coupon dialog, post a sweep-pay request, or pass amounts and
 * ids to PayCodeActivity. A WeChat broadcast with code 0, or an Alipay result of "9000" sent to
 * paymentHandler, shows a loading dialog that cannot be cancelled and asks for the order's payment
 * status three seconds later. payInfo and bill are never assigned in this class, but several
 * actions read them, so they must be set before those actions run.
 */
package com.rallefen.ihdoctor.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.bean.ConBillData;
import com.rallefen.ihdoctor.pay.bean.ConPayInfoBean;
import com.rallefen.ihdoctor.pay.bean.PayParamBean;
import com.rallefen.ihdoctor.pay.bean.PayResult;
import com.rallefen.ihdoctor.pay.bean.PayStatusData;

import app.doctor.base.BaseActivity;
import app.doctor.client.common.dialog.LoadingDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import app.im.session.IntentActions;
import app.pay.ui.ConPayInfoCallback;
import app.pay.ui.PayLoadingDialog;
import app.pay.ui.PayOrderCallback;
import app.pay.ui.PayParamCallback;
import app.pay.ui.PayStatusCallback;

import java.math.BigDecimal;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView, goodNameView, needMoneyView, preferView, disAmountView, realAmountView;
    public Button leftButton, rightButton;
    public LinearLayout preferLayout, preferentialLayout;
    public ImageView moreImage;
    public View lineDisAmount, preferLine;

    /**
     * payType stays null until a method row is tapped: "5" for the Alipay row and "4" for the
     * WeChat row.
     */
    public String payType, recId, billId, serviceTypeId, sendScriptId, couponType, payRemark, couponText;
    //真实金额，优惠金额
    public BigDecimal realMoney, disAmount;
    /**
     * Read by the coupon, pay and scan-pay actions and by the 1001 status query, so it must be
     * filled before any of them run.
     */
    public ConPayInfoBean.PayInfoData payInfo;
    public ConBillData bill;
    /**
     * Starts at -1 and is passed to the coupon dialog as the current choice.
     */
    public int preferId = -1;
    public WxPayReceiver wxPayReceiver;

    public ImageView wxCheck, aliCheck;
    public LinearLayout aliLayout, wxLayout;

    public static final int defaultCode = 0x0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);

        aliLayout = (LinearLayout) findViewById(R.id.layout_ali);
        wxLayout = (LinearLayout) findViewById(R.id.layout_wx);
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);

        titleView.setText("选择支付方式");

        goodNameView = (TextView) findViewById(R.id.tv_goodname);
        preferentialLayout = (LinearLayout) findViewById(R.id.ll_feeitem_preferential);
        needMoneyView = (TextView) findViewById(R.id.tv_needmoney);
        preferLayout = (LinearLayout) findViewById(R.id.layout_prefer);
        preferLayout.setOnClickListener(this);
        preferView = (TextView) findViewById(R.id.tv_prefer);
        moreImage = (ImageView) findViewById(R.id.img_more);
        disAmountView = (TextView) findViewById(R.id.tv_disamount);
        realAmountView = (TextView) findViewById(R.id.tv_realamount);
        LinearLayout disAmountLayout = (LinearLayout) findViewById(R.id.layout_disamount);

        lineDisAmount = findViewById(R.id.line_disamount);
        preferLine = findViewById(R.id.line_perfer);

        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setBackgroundResource(R.drawable.bg_btnred_selector);
        leftButton.setTextColor(getColorStateList(R.drawable.bg_btntext_selector));
        leftButton.setText("医生代付");

        rightButton.setBackgroundResource(R.drawable.bg_btnred_selector);
        rightButton.setTextColor(getColorStateList(R.drawable.bg_btntext_selector));
        rightButton.setText("扫码支付");

        wxCheck = (ImageView) findViewById(R.id.iv_check_wx);
        aliCheck = (ImageView) findViewById(R.id.iv_check_ali);

        // Both amounts start at zero, so toString and the zero check in the pay action work before
        // pay info arrives.
        realMoney = new BigDecimal(0);
        disAmount = new BigDecimal(0);

        billId = getIntent().getStringExtra("billId");
        recId = getIntent().getStringExtra("recId");
        getIntent().getIntExtra("payType", 0);

        // The receiver lives as long as the activity: it is registered here and unregistered in
        // onDestroy.
        wxPayReceiver = new WxPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentActions.wxpayAction);
        registerReceiver(wxPayReceiver, filter);

        // Defaults to "2" when the extra is missing. The scan-pay action later parses this with
        // Integer.parseInt, so it must hold digits.
        serviceTypeId = getIntent().getStringExtra("serviceTypeId") == null ? "2" : getIntent().getStringExtra("serviceTypeId");
        ParamsBuild infoParams = new ParamsBuild(PayActivity.this, ApiUrls.conPayInfoUrl);
        infoParams.addStr("recId", recId);
        infoParams.addStr("billId", billId);
        // Pay info loads asynchronously, and the callback is given this activity.
        RequestUtils.getInstance(PayActivity.this).get(infoParams, new ConPayInfoCallback(PayActivity.this, ConPayInfoBean.class, PayActivity.this));

    }

    @Override
    public void onClick(View v) {
        ParamsBuild paramParams;
        switch (v.getId()) {
            case R.id.layout_ali:
                payType = "5";
                wxCheck.setImageResource(R.mipmap.icon_normal);
                aliCheck.setImageResource(R.mipmap.icon_checked);
                break;
            case R.id.layout_wx:
                payType = "4";
                aliCheck.setImageResource(R.mipmap.icon_normal);
                wxCheck.setImageResource(R.mipmap.icon_checked);
                break;
            case R.id.layout_prefer:
                // The coupon dialog opens only while the more arrow is visible. It receives the
                // bill's due amount, payInfo's service type and the current preferId.
                if (moreImage.getVisibility() == View.VISIBLE) {
                    PayOrderCallback order = new PayOrderCallback(this, this, R.style.HMDialogStyleBottom, billId, bill.getDueAmount().toString(), payInfo.getServiceTypeId() + "", preferId);
                    order.show();
                }

                break;
            case R.id.btn_left:
                // The request is blocked only when no method is chosen and the amount is nonzero.
                // For example, realMoney 0.00 compared with 0 gives 0 because compareTo ignores
                // scale, so a zero bill is posted with a null payType.
                if (TextUtils.isEmpty(payType)) {
                    if (realMoney.compareTo(new BigDecimal(0)) != 0) {
                        MediaSessionCompat.showToast(this, "请选择支付方式");
                        break;
                    }
                }

                // Sends the chosen method, the coupon data and both amounts with payWay "1" as a
                // string POST, and the reply goes to PayParamCallback.
                paramParams = new ParamsBuild(PayActivity.this, ApiUrls.sweepPayUrl);
                paramParams.addStr("couponType", couponType);
                paramParams.addStr("disAmount", disAmount.toString());
                paramParams.addStr("money", realMoney.toString());
                paramParams.addStr("payType", payType);
                paramParams.addStr("payWay", "1");
                paramParams.addStr("saleOrderId", payInfo.getSaleOrderId());
                paramParams.addStr("sendScriptId", sendScriptId);
                paramParams.addStr("serviceTypeId", serviceTypeId);
                RequestUtils.getInstance(PayActivity.this).postString(paramParams, new PayParamCallback(PayActivity.this, PayParamBean.class, PayActivity.this));
                break;
            case R.id.btn_right:
                // Amounts go as strings and serviceTypeId as an int. If no method is chosen,
                // paytype defaults to "4", which makes the scan screen open on its WeChat tab.
                Intent intent = new Intent(PayActivity.this, PayCodeActivity.class);
                intent.putExtra("extra.couponType", couponType);
                intent.putExtra("extra.disMoney", disAmount.toString());
                intent.putExtra("extra.realMoney", realMoney.toString());
                intent.putExtra("extra.saleOrderId", payInfo.getSaleOrderId());
                intent.putExtra("extra.sendScriptId", sendScriptId);
                intent.putExtra("extra.serviceTypeId", Integer.parseInt(serviceTypeId));
                intent.putExtra("extra.recId", recId);
                intent.putExtra("extra.paytype", payType != null ? payType : "4");
                startActivity(intent);
                overridePendingTransition(R.anim.out_of_left, R.anim.in_form_right);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wxPayReceiver);
    }

    public class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -3, which counts as failure, and only 0 counts as success.
            int errCode = intent.getIntExtra("WxErrCode", -3);
            Logger.traceEvent("WXPayBroadcast:" + errCode);
            if (errCode == 0) {
                // 成功
                showWaitingAndPoll(PayActivity.this);
            } else {
                MediaSessionCompat.showToast(PayActivity.this, "支付失败");
            }
        }
    }

    /**
     * what 1 carries an Alipay result map in obj. what 1001 is the delayed status query that
     * showWaitingAndPoll schedules.
     */
    public Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Logger.traceEvent("OrderPay alipay:" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // A success both toasts and starts the wait-and-poll, while "8000" and
                        // failures only toast.
                        showWaitingAndPoll(PayActivity.this);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果确认中
                        Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 1001:
                    ParamsBuild statusParams = new ParamsBuild(PayActivity.this, ApiUrls.payStatusUrl);
                    // Asks for the status of payInfo's sale order, with the id added through
                    // addUri, and hands the result to PayStatusCallback.
                    statusParams.addUri(payInfo.getSaleOrderId());
                    RequestUtils.getInstance(PayActivity.this).get(statusParams, new PayStatusCallback(PayActivity.this, PayStatusData.class, PayActivity.this));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Set by showWaitingAndPoll, and each call replaces the previous reference.
     */
    public LoadingDialog progressDialog;

    // 显示等待框，并延时查询订单支付状态
    public static void showWaitingAndPoll(PayActivity activity) {
        // The dialog cannot be cancelled, so the user cannot dismiss it while the delayed status
        // query is still pending.
        activity.progressDialog = new PayLoadingDialog(activity, activity);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        // After 3000 ms, message 1001 sends one status request. The shown handler sends it once
        // per call and does not schedule it again.
        MediaSessionCompat.sendEmptyMessageDelayed(activity.paymentHandler, 1001, 3000L);
    }
}
