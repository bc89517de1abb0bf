/*
 * Handles the offer-list response for OfferDialog. It shows the activity's loading indicator
 * during the request, adds the returned offers plus a trailing "no offer" entry, restores the
 * preselected row and attaches the adapter.
 */
package app.pay.ui.discount;

import android.content.Context;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;
import com.rallefen.ihdoctor.pay.bean.SpecilaOffers;

public class OfferListCallback extends RequestUtils.CallBack {

  public final OfferDialog dialog;

  public OfferListCallback(OfferDialog dialog, Class clz, Context context) {
    super(clz, context);
    this.dialog = dialog;
  }

  @Override
  public void onStart() {
    dialog.activity.showLoading();
  }

  @Override
  public void onSuccess(Object o) {
    SpecilaOffers offers = (SpecilaOffers) o;
    if (offers.getData() != null) {
      dialog.offers.addAll(offers.getData().getSpecilaOffers());
      // The "不使用" entry has an empty promotion id and is always added last, after the server's
      // offers.
      SpecialOfferData offerData = new SpecialOfferData();
      offerData.setPromotionId("");
      offerData.setPromotionName("不使用");
      dialog.offers.add(offerData);
      // Restores the index passed to the dialog, so reopening it shows the earlier choice checked.
      dialog.adapter.selectedPosition = dialog.selectedIndex;
      dialog.recyclerView.setAdapter(dialog.adapter);
    }
  }

  @Override
  public void onFinish() {
    dialog.activity.hideLoading();
  }

}
