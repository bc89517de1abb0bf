/*
 * Runs an Alipay payment and posts the SDK's result map to the shared handler. payV2 blocks until
 * the payment ends, so this must run off the main thread.
 */
package app.pay.ui.payment;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayRunnable implements Runnable {

  public final PayContext payContext;
  public final String payInfo;

  public AlipayRunnable(PayContext payContext, String payInfo) {
    this.payContext = payContext;
    this.payInfo = payInfo;
  }

  @Override
  public void run() {
    PayTask alipay = new PayTask(payContext.activity);
    Map<String, String> result = alipay.payV2(payInfo, true);
    Message msg = new Message();
    // what=1 lets the handler tell an Alipay result apart from other messages.
    msg.what = 1;
    msg.obj = result;
    payContext.handler.sendMessage(msg);
  }

}
