package app.pay.ui.discount;

import android.view.View;

import app.client.main.pay.offer.PayOfferDialog;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;
import app.support.text.util.StringUtils;

import java.math.BigDecimal;

/**
 * Applies the chosen offer to the paying activity's amounts, labels and pay button, then closes
 * the dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {

  public final OfferDialog dialog;

  public ConfirmClickListener(OfferDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // selectedIndex must be a valid index into offers at this point.
    SpecialOfferData offerData = dialog.offers.get(dialog.selectedIndex);
    int selectedIndex = dialog.selectedIndex;
    // the concrete dialog holds the paying activity
    PayOfferDialog payOfferDialog = (PayOfferDialog) dialog;
    PayActivity activity = payOfferDialog.payActivity;
    activity.selectedOfferIndex = selectedIndex;
    activity.offerNameView.setText(offerData.getPromotionName());
    activity.promotionId = offerData.getPromotionId();
    activity.couponType = "";
    // Only an entry with a non-empty promotionId gives a discount. The row appended by
    // OfferListCallback has an empty id and takes the full-amount branch.
    if (!"".equals(offerData.getPromotionId())) {
      activity.couponType = "3";
      // The discount is capped at the due amount so payAmount never drops below zero. Due 30.00
      // with offer 50.00 gives pay 0 and discount 30.00. Due 80.00 gives pay 30.00 and discount
      // 50.00.
      if (activity.billInfo.getDueAmount().compareTo(offerData.getPrice()) <= 0) {
        activity.payAmount = new BigDecimal(0);
        activity.discountAmount = activity.billInfo.getDueAmount();
      } else {
        activity.payAmount = activity.billInfo.getDueAmount().subtract(offerData.getPrice());
        activity.discountAmount = offerData.getPrice();
      }
    } else {
      activity.payAmount = activity.billInfo.getDueAmount();
      activity.discountAmount = new BigDecimal(0);
    }
    activity.payAmountView.setText(StringUtils.newBuilder("¥").append(activity.payAmount.setScale(2)).toString());
    activity.discountAmountView.setText(StringUtils.newBuilder("-¥").append(activity.discountAmount.setScale(2)).toString());
    // compareTo ignores scale, so 0.00 also counts as zero. With nothing left to pay, the
    // payment-way choice is hidden.
    if (activity.payAmount.compareTo(new BigDecimal(0)) == 0) {
      activity.payButton.setText("确认付款（ ￥0 ）");
      activity.payWayLayout.setVisibility(View.GONE);
    } else {
      activity.payButton.setText("医生代付");
      activity.payWayLayout.setVisibility(View.VISIBLE);
    }
    dialog.dismiss();
  }
}
