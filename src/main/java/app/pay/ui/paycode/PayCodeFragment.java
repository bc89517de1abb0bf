/*
 * Requests payment parameters for an order when the fragment is lazily shown and passes the
 * response to QrCodeCallback, which draws the payment QR code. Every string field must be set
 * before onLazyLoad runs.
 */
package app.pay.ui.paycode;

import android.widget.ImageView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.bean.PayParamBean;

import f.p.a.k.list.BaseFragment;
import f.p.a.k.util.ApiUrls;

public class PayCodeFragment extends BaseFragment {

  public String payType;   //支付类型  4： 微信
  public String saleOrderId;//订单号
  public String couponType;//优惠类型
  public String sendScriptId;
  public String money;
  public String serviceTypeId;
  public String disAmount;//优惠金额

  public ImageView codeView;

  @Override
  public void onLazyLoad() {
    // rootView comes from the base fragment, so it must be inflated before this lookup.
    codeView = rootView.findViewById(R.id.iv_code_paycode);
    ParamsBuild request = new ParamsBuild(getActivity(), ApiUrls.sweepPayUrl);
    request.addStr("couponType", couponType);
    // disAmount and money are Strings, so toString returns the same value, and a null field throws
    // NullPointerException here.
    request.addStr("disAmount", disAmount.toString());
    request.addStr("money", money.toString());
    request.addStr("payType", payType);
    request.addStr("payWay", "2");
    request.addStr("saleOrderId", saleOrderId);
    request.addStr("sendScriptId", sendScriptId);
    request.addStr("serviceTypeId", serviceTypeId);

    // The response arrives asynchronously, and QrCodeCallback writes the bitmap into codeView.
    RequestUtils.getInstance(getActivity()).postString(request, new QrCodeCallback(this, PayParamBean.class, getContext()));
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_paycode;
  }
}
