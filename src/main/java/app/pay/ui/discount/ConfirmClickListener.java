/*
 * Applies the offer picked in the dialog to the paying activity when the confirm button is tapped.
 * It stores the choice, works out the payable and discount amounts from the bill's due amount,
 * updates the price labels and buttons, and closes the dialog.
 */
package app.pay.ui.discount;

import android.view.View;

import app.pay.ui.PayOrderCallback;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;
import lib.common.util.text.StringUtils;

import java.math.BigDecimal;

public class ConfirmClickListener implements View.OnClickListener {

  public final OfferDialog dialog;

  public ConfirmClickListener(OfferDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // nothing picked: the bill keeps its offer
    if (dialog.selectedIndex < 0 || dialog.selectedIndex >= dialog.offers.size()) {
      dialog.dismiss();
      return;
    }
    SpecialOfferData offerData = dialog.offers.get(dialog.selectedIndex);
    // Stored on the activity so the dialog can preselect this row the next time it opens.
    int selectedIndex = dialog.selectedIndex;
    // the concrete dialog holds the paying activity
    PayOrderCallback payOfferDialog = (PayOrderCallback) dialog;
    // The cast only succeeds when the concrete dialog subclass implements PayOrderCallback;
    // otherwise it throws ClassCastException.
    PayActivity activity = payOfferDialog.activity2;
    activity.preferId = selectedIndex;
    activity.preferView.setText(offerData.getPromotionName());
    activity.sendScriptId = offerData.getPromotionId();
    activity.couponType = "";
    // An empty promotion id marks the appended "不使用" entry, which leaves the full due amount
    // payable.
    if (!"".equals(offerData.getPromotionId())) {
      activity.couponType = "3";
      // The discount is capped at the due amount: due 50 and price 80 give realMoney 0 and
      // disAmount 50, while due 100 and price 30 give 70 and 30.
      if (activity.bill.getDueAmount().compareTo(offerData.getPrice()) <= 0) {
        activity.realMoney = new BigDecimal(0);
        activity.disAmount = activity.bill.getDueAmount();
      } else {
        activity.realMoney = activity.bill.getDueAmount().subtract(offerData.getPrice());
        activity.disAmount = offerData.getPrice();
      }
    } else {
      activity.realMoney = activity.bill.getDueAmount();
      activity.disAmount = new BigDecimal(0);
    }
    activity.realAmountView.setText(StringUtils.newBuilder("¥").append(activity.realMoney.setScale(2)).toString());
    activity.disAmountView.setText(StringUtils.newBuilder("-¥").append(activity.disAmount.setScale(2)).toString());
    // When nothing is left to pay, a single zero-amount confirm button is shown and the right
    // button is hidden.
    if (activity.realMoney.compareTo(new BigDecimal(0)) == 0) {
      activity.leftButton.setText("确认付款（ ￥0 ）");
      activity.rightButton.setVisibility(View.GONE);
    } else {
      activity.leftButton.setText("医生代付");
      activity.rightButton.setVisibility(View.VISIBLE);
    }
    dialog.dismiss();
  }
}
