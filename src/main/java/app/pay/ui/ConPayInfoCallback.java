/*
 * Fills the payment screen from the pay info response. It stores the pay info and bill on
 * PayActivity, adds one fee row per bill script, and shows the due amount. By coupon type, it then
 * sets realMoney, the discount and the offer views. Finally, the two buttons are set from
 * realMoney: a zero amount shows one confirm button, anything else shows both. The progress
 * indicator is shown on start and hidden on finish.
 */
package app.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.activity.PayActivity;
import com.rallefen.ihdoctor.pay.bean.ConBillData;
import com.rallefen.ihdoctor.pay.bean.ConPayInfoBean;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;

import java.math.BigDecimal;

public class ConPayInfoCallback extends RequestUtils.CallBack {
    public final PayActivity activity;

    public ConPayInfoCallback(PayActivity activity, Class oClass, Context context) {
        super(oClass, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.hideProgress();

    }

    @Override
    public void onSuccess(Object o) {
        ConPayInfoBean bean = (ConPayInfoBean) o;
        // Null data leaves the screen and the activity's payInfo and bill exactly as they were.
        if (bean.getData() != null) {
            activity.payInfo = bean.getData();
            activity.bill = activity.payInfo.getBill();
            SpecialOfferData promotion = activity.payInfo.getSpecialOffer();
            activity.goodNameView.setText(activity.bill.getBillDesc());
            // Rows are added in bill script order, each showing the item name, its price and its
            // quantity prefixed with x.
            for (int i = 0; i < activity.bill.getBillScripts().size(); i++) {
                ConBillData.BillScript script = (ConBillData.BillScript) activity.bill.getBillScripts().get(i);
                final View view = activity.getLayoutInflater().inflate(R.layout.view_feeitem_item, null);
                activity.preferentialLayout.addView(view);
                TextView name = (TextView) view.findViewById(R.id.tv_name_feeitem);
                TextView amount = (TextView) view.findViewById(R.id.tv_amount_feeitem);
                TextView quanlity = (TextView) view.findViewById(R.id.tv_quanlity_feeitem);
                name.setText(script.getGoodName());
                amount.setText(script.getPrice());
                quanlity.setText("x" + script.getQuanlity());
            }
            activity.needMoneyView.setText(activity.bill.getDueAmountStr());
            activity.couponText = activity.payInfo.getPayWay();
            // Only coupon types 0 and 3 are handled; any other type leaves couponType, realMoney
            // and the discount views as they were before this response.
            switch (activity.payInfo.getCouponType()) {
                // Type 0 has no promotion, so the real amount is the due amount. An empty payWay
                // shows the offer row with a hint and no arrow; a non-empty one hides the row and
                // its divider line.
                case 0:
                    activity.couponType = "";
                    activity.realAmountView.setText(activity.bill.getDueAmountStr());
                    activity.realMoney = activity.bill.getDueAmount();

                    if (TextUtils.isEmpty(activity.couponText)) {
                        activity.preferLayout.setVisibility(View.VISIBLE);
                        activity.preferLine.setVisibility(View.VISIBLE);
                        activity.preferView.setText("");
                        activity.preferView.setHint("无可用");
                        activity.moreImage.setVisibility(View.GONE);
                    } else {
                        activity.preferLayout.setVisibility(View.GONE);
                        activity.preferLine.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    activity.couponType = "3";
                    // With no promotion, type 3 still sets couponType but leaves realMoney and the
                    // amount views unchanged.
                    if (promotion != null) {
                        activity.preferView.setText(promotion.getPromotionName());
                        activity.disAmount = promotion.getPrice();
                        activity.sendScriptId = promotion.getPromotionId();
                        // The discount is capped at the due amount. With due 50.00 and promotion
                        // price 80.00, realMoney becomes 0, and both the discount text and
                        // disAmount use the due 50.00. With due 100.00 and price 30.00, realMoney
                        // is 70.00 and the discount shows -¥30.00.
                        if (activity.bill.getDueAmount().compareTo(promotion.getPrice()) <= 0) {
                            activity.realMoney = new BigDecimal(0);
                            activity.disAmountView.setText("-" + activity.bill.getDueAmountStr());
                            activity.disAmount = activity.bill.getDueAmount();
                        } else {
                            activity.realMoney = activity.bill.getDueAmount().subtract(promotion.getPrice());
                            activity.disAmountView.setText("-¥" + promotion.getPrice().setScale(2));
                            activity.disAmount = promotion.getPrice();
                        }
                        activity.realAmountView.setText("¥" + activity.realMoney.setScale(2));
                        // The arrow that opens more offers is shown only when payWay is empty.
                        if (TextUtils.isEmpty(activity.couponText)) {
                            activity.moreImage.setVisibility(View.VISIBLE);
                        } else {
                            activity.moreImage.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // compareTo is used instead of equals so that values such as 0 and 0.00 both count as
            // zero. A zero amount needs no payer choice, so only the left confirm button stays.
            if (activity.realMoney.compareTo(new BigDecimal(0)) == 0) {
                activity.leftButton.setText("确认付款（ ￥0 ）");
                activity.rightButton.setVisibility(View.GONE);
            } else {
                activity.leftButton.setText("医生代付");
                activity.rightButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
