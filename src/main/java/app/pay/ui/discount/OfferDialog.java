/*
 * Builds a full-width dialog that slides up from the bottom and lists the special offers available
 * for a bill. It asks the server for offers using the org, bill, amount and service type.
 * OfferListCallback fills the shared offers list and attaches the adapter. OfferItemClickListener
 * records which row was tapped in selectedIndex, and ConfirmClickListener reads that index to
 * apply the choice to the activity. The dialog is abstract, and the confirm listener expects the
 * concrete subclass to implement PayOrderCallback.
 */
package app.pay.ui.discount;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;
import com.rallefen.ihdoctor.pay.bean.SpecilaOffers;

import app.pay.ui.adapter.SpecialOfferAdapter;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.AppState;

import java.util.ArrayList;

public abstract class OfferDialog extends Dialog {

  public MRecyclerView recyclerView;
  public PayActivity activity;
  public String billId;
  public String amount;
  public String serviceTypeId;

  public SpecialOfferAdapter adapter;
  public ArrayList<SpecialOfferData> offers = new ArrayList<>();
  /**
   * Shared by the item and confirm listeners. A value outside the offers range means no choice,
   * and confirming then just dismisses.
   */
  public int selectedIndex;

  public OfferDialog(PayActivity activity, int themeResId, String billId, String amount, String serviceTypeId, int selectedIndex) {
    super(activity, themeResId);
    this.activity = activity;
    this.billId = billId;
    this.amount = amount;
    this.serviceTypeId = serviceTypeId;
    this.selectedIndex = selectedIndex;

    // Android requires window features to be requested before setContentView, so this call must
    // come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_preferbtial);
    // Stretches the window to full width and wraps its height, anchored to the bottom of the
    // screen.
    WindowManager.LayoutParams wl = getWindow().getAttributes();
    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(wl);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setWindowAnimations(R.style.AnimBottom);
    //关闭dialog
    TextView commitButton = findViewById(R.id.tv_submit);

    recyclerView = findViewById(R.id.list_prefer);
    // The adapter wraps the still-empty offers list and is only attached to the RecyclerView after
    // the request succeeds.
    adapter = new SpecialOfferAdapter(recyclerView, offers);
    adapter.itemClickListener = new OfferItemClickListener(this);
    commitButton.setOnClickListener(new ConfirmClickListener(this));
    //获取优惠券列表
    ParamsBuild requestParams = new ParamsBuild(activity, ApiUrls.conYhhdUrl);
    requestParams.addStr("orgId", AppState.userId);
    requestParams.addStr("billId", billId);
    requestParams.addStr("amount", amount);
    requestParams.addStr("serviceTypeId", serviceTypeId);
    // The request runs asynchronously, so the list is empty until OfferListCallback fills it.
    RequestUtils.getInstance(activity).get(requestParams, new OfferListCallback(this, SpecilaOffers.class, activity));
  }

}
