/*
 * An OfferDialog built for the pay screen: it passes the activity and offer values to OfferDialog
 * and keeps the parent PayActivity in activity2.
 */
package app.pay.ui;

import com.rallefen.ihdoctor.pay.activity.PayActivity;

import app.pay.ui.discount.OfferDialog;

public class PayOrderCallback extends OfferDialog {
    public final PayActivity activity2;

    public PayOrderCallback(PayActivity parent, PayActivity activity, int realMoney, String promotionId, String amount, String promotionName, int couponType) {
        super(activity, realMoney, promotionId, amount, promotionName, couponType);
        this.activity2 = parent;
    }

}
