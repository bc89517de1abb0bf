/*
 * Shows two scan-to-pay tabs, WeChat and Alipay, in a ViewPager. It reads the amounts, ids and
 * chosen pay type from the extras that PayActivity sets. It then builds one PayCodeFragment per
 * method with payType "4" or "5" and the same order data, and opens on the tab that matches the
 * incoming type. Five seconds after creation, pollHandler sends one payment status request for the
 * sale order to PayCodeStatusCallback, and onDestroy removes that message if it is still pending.
 */
package com.rallefen.ihdoctor.pay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.bean.PayStatusData;

import app.doctor.base.BaseActivity;
import com.rallefen.ihdoctor.BaseFragment;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import app.pay.ui.paycode.PayCodeFragment;
import app.pay.ui.PayCodePagerAdapter;
import app.pay.ui.PayCodeStatusCallback;

import java.util.Arrays;
import java.util.List;

public class PayCodeActivity extends BaseActivity {

    /**
     * Index 0 is WeChat and index 1 is Alipay. This order must match payItems and the tab choice
     * below.
     */
    public List<String> tabTitles = Arrays.asList(new String[]{"微信支付", "支付宝钱包"});
    public TextView titleView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Pager fragments, in the same order as tabTitles.
     */
    public List<? extends BaseFragment> payItems;
    public String couponType, realMoney,disMoney, saleOrderId, payType, sendScriptId, recId;
    public int serviceTypeId;
    public static final int defaultCode = 0x0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_paycode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        titleView.setText("扫码付款");
        couponType = getIntent().getStringExtra("extra.couponType");
        realMoney = getIntent().getStringExtra("extra.realMoney");
        disMoney = getIntent().getStringExtra("extra.disMoney");
        // Defaults to -1 when the extra is missing, and it reaches the fragments as the string
        // "-1".
        serviceTypeId = getIntent().getIntExtra("extra.serviceTypeId", -1);
        saleOrderId = getIntent().getStringExtra("extra.saleOrderId");
        sendScriptId = getIntent().getStringExtra("extra.sendScriptId");
        payType = getIntent().getStringExtra("extra.paytype");
        recId = getIntent().getStringExtra("extra.recId");

        PayCodeFragment wxFragment = new PayCodeFragment();
        wxFragment.payType = "4";
        wxFragment.couponType = couponType;
        wxFragment.money = realMoney;
        wxFragment.disAmount = disMoney;
        wxFragment.serviceTypeId = serviceTypeId + "";
        wxFragment.saleOrderId = saleOrderId;
        wxFragment.sendScriptId = sendScriptId;
        PayCodeFragment aliFragment = new PayCodeFragment();
        aliFragment.payType = "5";
        aliFragment.couponType = couponType;
        aliFragment.money = realMoney;
        aliFragment.disAmount = disMoney;
        aliFragment.serviceTypeId = serviceTypeId + "";
        aliFragment.saleOrderId = saleOrderId;
        aliFragment.sendScriptId = sendScriptId;
        // The order of this array sets the page order: WeChat first, then Alipay.
        payItems = Arrays.asList(new PayCodeFragment[]{wxFragment, aliFragment});
        PayCodePagerAdapter adapter = new PayCodePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The limit equals the tab count, two, so both fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());

        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabIndicatorFullWidth(false);

        // Only an exact "4" selects the WeChat page. PayActivity's default of "4" lands here,
        // while "5" or any other value opens the Alipay page.
        if ("4".equals(payType)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        // 5 * 1000 gives a 5000 ms delay before message 0 sends the single status request.
        MediaSessionCompat.sendEmptyMessageDelayed(pollHandler, 0, 5 * 1000);
    }

    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.traceEvent("请求订单支付状态");
                    ParamsBuild paramParams = new ParamsBuild(PayCodeActivity.this, ApiUrls.payStatusUrl);
                    // The sale order id comes from the extras.
                    paramParams.addUri(saleOrderId);
                    RequestUtils.getInstance(PayCodeActivity.this).get(paramParams, new PayCodeStatusCallback(PayCodeActivity.this, PayStatusData.class, PayCodeActivity.this));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending what-0 message so that no status request fires after the activity is
        // gone.
        MediaSessionCompat.removeMessages(pollHandler, 0);
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.traceEntry("==============================onStart");
    }
}
