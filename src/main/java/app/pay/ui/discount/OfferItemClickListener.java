/*
 * Records the tapped row as the dialog's selection and redraws the list, so the checkmark moves to
 * that row.
 */
package app.pay.ui.discount;

import android.view.View;

import f.p.a.k.adapter.BaseLoadingAdapter;

public class OfferItemClickListener implements BaseLoadingAdapter.OnItemClickListener {

  public final OfferDialog dialog;

  public OfferItemClickListener(OfferDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(View view, int position) {
    dialog.selectedIndex = position;
    dialog.adapter.selectedPosition = position;
    // A full refresh is needed so the previously checked row is redrawn with the plain icon.
    dialog.adapter.notifyDataSetChanged();
  }
}
