/*
 * Shows prescription entries in RecyclerView rows by overriding BaseLoadingAdapter's
 * createItemView and bindItemView. Each row shows the patient name, creation time, status,
 * diagnosis and drug count. Drugs then appear in one of two forms, chosen by getPresstypeId. Type
 * 1 inflates one child view per drug into drugContainer; any other type joins every drug into a
 * single summary text. createItemView also stores the parent's context in the context field, which
 * bindItemView needs to inflate those child views.
 */
package app.inquiry.adapter;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.main.bean.RecipelListBean;

import java.util.ArrayList;

import f.p.a.k.adapter.BaseLoadingAdapter;

public class PrescriptionAdapter extends BaseLoadingAdapter<RecipelListBean.DataBean.PrescriptionsBean> {

    public PrescriptionAdapter(RecyclerView rvList, ArrayList<RecipelListBean.DataBean.PrescriptionsBean> prescriptionsBeans) {
        super(rvList, prescriptionsBeans);
    }
    /**
     * Set only in createItemView. The per-drug inflation in bindItemView uses it, so a holder must
     * be created before any bind, which is the order RecyclerView follows.
     */
    public Context context;
    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int pos) {
        PrescriptionViewHolder mholder = (PrescriptionViewHolder) holder;
        // The cast relies on every holder bound here having been made by createItemView.
        RecipelListBean.DataBean.PrescriptionsBean item = (RecipelListBean.DataBean.PrescriptionsBean) items.get(pos);
        //设置名称
        mholder.nameText.setText(item.getMemberName());
        //设置时间
        mholder.timeText.setText(MediaSessionCompat.formatToMinutes(item.getCreateTime()));
        //设置状态
        mholder.stateText.setText(item.getPrescrStatusName());
        //设置诊断
        mholder.diagText.setText(item.getAllDiag());
        //设置药品数量
        mholder.quantityText.setText("共" + item.getQuantity() + "种药品");
        //以xx、xx药品方式展示
        mholder.drugContainer.setVisibility(View.GONE);
        // Both drug views start hidden, so an item whose drugs are null shows neither. Otherwise
        // the branches below show exactly one.
        mholder.drugSummaryText.setVisibility(View.GONE);
        if (item.getDrugs() != null) {
            if (item.getPresstypeId() == 1){
                mholder.drugContainer.setVisibility(View.VISIBLE);
                mholder.drugSummaryText.setVisibility(View.GONE);
                // Clears the child views left from an earlier bind of this recycled holder.
                // Without this, a row bound first with 3 drugs and then with 2 would show 5.
                mholder.drugContainer.removeAllViews();
                for (int i = 0; i < item.getDrugs().size(); i++) {
                    RecipelListBean.DataBean.PrescriptionsBean.DrugsBean drugs = (RecipelListBean.DataBean.PrescriptionsBean.DrugsBean) item.getDrugs().get(i);
                    View view2 = LayoutInflater.from(context).inflate(R.layout.layout_recipelxy_item,
                            null);
                    TextView drugname = (TextView) view2.findViewById(R.id.tv_drugname);
                    TextView stv_spec = (TextView) view2.findViewById(R.id.tv_spec);
                    drugname.setText(drugs.getDrugName());
                    // Joins the spec, a full-width comma, the quantity and the sale unit. For
                    // example, spec 10mg, quantity 2 and unit box give 10mg，2box.
                    stv_spec.setText(drugs.getSpec()+"，"+drugs.getQuanlity()+drugs.getSaleUnitName());
                    mholder.drugContainer.addView(view2);
                }
            } else {
                mholder.drugContainer.setVisibility(View.GONE);
                mholder.drugSummaryText.setVisibility(View.VISIBLE);
                // Each drug appends its name, the once amount with its unit, and the footnote,
                // separated by 、 and closed with ；. Two drugs give two such segments, each ending
                // in ；.
                StringBuilder drugNames = new StringBuilder("");
                for (int i = 0; i < item.getDrugs().size(); i++) {
                    RecipelListBean.DataBean.PrescriptionsBean.DrugsBean drugs = (RecipelListBean.DataBean.PrescriptionsBean.DrugsBean) item.getDrugs().get(i);
                    drugNames.append(drugs.getDrugName() + "、" + drugs.getOnceNum() + drugs.getUnitName() + "、" + drugs.getFootnoteName() + "；");
                }
                mholder.drugSummaryText.setText(drugNames.toString());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recipel_item, parent, false);
        // Taps on a row go to the onClick the adapter inherits from BaseLoadingAdapter.
        itemView.setOnClickListener(this);
        context=parent.getContext();
        return new PrescriptionViewHolder(itemView);
    }

    /**
     * drugContainer and drugSummaryText are the two alternative ways of showing drugs, and
     * bindItemView shows only one of them at a time.
     */
    public class PrescriptionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView timeText;
        public TextView stateText;
        public TextView diagText;
        public TextView quantityText;
        public TextView drugSummaryText;
        public LinearLayout drugContainer;


        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name_recip);
            timeText = itemView.findViewById(R.id.tv_time_recip);
            stateText = itemView.findViewById(R.id.tv_state_recip);
            diagText = itemView.findViewById(R.id.tv_diag_recip);
            quantityText = itemView.findViewById(R.id.tv_num_recip);
            drugSummaryText = itemView.findViewById(R.id.tv_drugzy_recip);
            drugContainer = itemView.findViewById(R.id.layout_xy);
        }

    }

}
