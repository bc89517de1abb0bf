/*
 * Creates a WeChat API client for the given activity and registers the app id with it.
 */
package app.pay.ui.payment;

import android.app.Activity;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {
  /**
   * Read once when the class loads, so MApplication.appContext must already be set before
   * WxPayHelper is first used.
   */
  public static String appId = MApplication.appContext.getString(R.string.appId);
  public Activity activity;
  public IWXAPI wxApi;

  public WxPayHelper(Activity activity) {
    this.activity = activity;
    wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
    wxApi.registerApp(appId);
  }
}
