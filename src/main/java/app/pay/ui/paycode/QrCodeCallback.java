/*
 * Turns the payment-parameter response into a QR code image on PayCodeFragment. It picks the
 * WeChat or Alipay code URL by the fragment's payType and shows the fragment's loading state for
 * the length of the request.
 */
package app.pay.ui.paycode;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.zxing.WriterException;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.bean.PayParamBean;

import f.p.a.k.util.DisplayUtils;

public class QrCodeCallback extends RequestUtils.CallBack {

  public final PayCodeFragment fragment;

  public QrCodeCallback(PayCodeFragment fragment, Class clz, Context context) {
    super(clz, context);
    this.fragment = fragment;
  }

  @Override
  public void onStart() {
    fragment.showLoading();
  }

  @Override
  public void onSuccess(Object o) {
    PayParamBean resultObj = (PayParamBean) o;
    if (resultObj.getData() != null) {
      try {
        String url;
        // Any payType other than "4", including null, falls through to the Alipay code.
        if ("4".equals(fragment.payType)) {//微信支付
          url = resultObj.getData().getWxQrCode();
        } else {
          url = resultObj.getData().getAliQrCode();
        }
        // Encodes the URL into a bitmap sized 230 dp converted to pixels.
        Bitmap qrBitmap = MediaSessionCompat.createQrCode(url, DisplayUtils.dipToPx(230.0F));
        fragment.codeView.setImageBitmap(qrBitmap);

      } catch (WriterException e) {
        e.printStackTrace();
      }

    }
  }

  @Override
  public void onFinish() {
    fragment.hideLoading();
  }
}
