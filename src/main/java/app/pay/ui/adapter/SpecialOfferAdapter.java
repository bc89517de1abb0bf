/*
 * Shows a selectable list of offers by name, marking the row at selectedPosition with a checked
 * icon and every other row with a plain icon. Each inflated row registers this adapter as its
 * click listener, so clicks are handled by the base loading adapter. Callers change the selection
 * by setting selectedPosition and then refreshing the whole list.
 */
package app.pay.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.pay.bean.SpecialOfferData;

import f.p.a.k.adapter.BaseLoadingAdapter;

import java.util.ArrayList;

public class SpecialOfferAdapter extends BaseLoadingAdapter {

  public ArrayList<SpecialOfferData> offers;

  /**
   * Starts at 0, so the first row is shown as checked until a caller sets another index.
   */
  public int selectedPosition = 0;

  public SpecialOfferAdapter(RecyclerView recyclerView, ArrayList offers) {
    super(recyclerView, offers);
    // Holds the same list object given to the base adapter, so items added to it later appear
    // after the next refresh.
    this.offers = offers;
  }

  @Override
  public void bindItemView(RecyclerView.ViewHolder viewHolder, int position) {
    OfferViewHolder vh = (OfferViewHolder) viewHolder;
    SpecialOfferData offer = offers.get(position);
    vh.nameView.setText(offer.getPromotionName());
    // Only the matching row gets the checked icon, so a selection change needs a full rebind to
    // clear the old checkmark.
    if (selectedPosition == position) {
      vh.checkView.setImageResource(R.mipmap.icon_checked);
    } else {
      vh.checkView.setImageResource(R.mipmap.icon_normal);
    }
  }

  @Override
  public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_preferdialog_item, parent, false);
    view.setOnClickListener(this);
    return new OfferViewHolder(view);
  }

  public class OfferViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public ImageView checkView;

    public OfferViewHolder(View view) {
      super(view);
      LinearLayout layoutView = view.findViewById(R.id.layout_item);
      nameView = view.findViewById(R.id.tv_prefer_name);
      checkView = view.findViewById(R.id.iv_prefer_check);
    }
  }

}
