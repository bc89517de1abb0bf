/*
 * Bundles the handler that receives payment results with the activity that starts the payment.
 */
package app.pay.ui.payment;

import android.app.Activity;
import android.os.Handler;

public class PayContext {

  public Handler handler;
  public Activity activity;

  public PayContext(Handler handler, Activity activity) {
    this.handler = handler;
    this.activity = activity;
  }
}
