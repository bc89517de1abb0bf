/*
 * Shows patient entries in a RecyclerView by overriding BaseLoadingAdapter's createItemView and
 * bindItemView, with the inherited items list as the data. createItemView inflates a row, makes
 * the adapter its click listener and wraps the row in a PatientViewHolder. bindItemView fills in
 * the name, sex, age, an optional remark and a line about the most recent service.
 */
package app.inquiry.adapter;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.main.bean.MyPatients;

import java.util.ArrayList;

import f.p.a.k.adapter.BaseLoadingAdapter;

public class PatientAdapter extends BaseLoadingAdapter<MyPatients.DataBean.PatsBean> {

    public PatientAdapter(RecyclerView rvList, ArrayList<MyPatients.DataBean.PatsBean> items) {
        super(rvList, items);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int pos) {
        // The cast relies on every holder bound here having been made by createItemView.
        PatientViewHolder mholder = (PatientViewHolder) holder;
        MyPatients.DataBean.PatsBean item = (MyPatients.DataBean.PatsBean) items.get(pos);
        //设置名称
        mholder.nameText.setText(item.getMemberName());
        mholder.sexText.setText(item.getSexName());
        mholder.ageText.setText(item.getAgeStr());
        // Cleared first so a recycled row never keeps the previous patient's remark. A non-empty
        // remark is then wrapped in full-width parentheses, so abc becomes （abc）.
        mholder.remarkText.setText("");
        if (!TextUtils.isEmpty(item.getRemark())) {
            mholder.remarkText.setText("（" + item.getRemark() + "）");
        }
        // The time part is appended only when getEndTime is non-null. A null service type name is
        // concatenated as the text null.
        mholder.descText.setText("最近服务：" + item.getServiceTypeName()
                + (item.getEndTime() != null ? " | " + MediaSessionCompat.formatToMinutes(item.getEndTime()) : ""));

    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_patient_item, parent, false);
        // The adapter itself is passed as the listener, so taps reach the onClick it inherits from
        // BaseLoadingAdapter.
        itemView.setOnClickListener(this);
        return new PatientViewHolder(itemView);
    }

    /**
     * Looks up the five text views once per inflated row so that bindItemView only sets their
     * text.
     */
    public class PatientViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView sexText;
        public TextView ageText;
        public TextView remarkText;
        public TextView descText;

        public PatientViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            sexText = itemView.findViewById(R.id.tv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            remarkText = itemView.findViewById(R.id.tv_remark);
            descText = itemView.findViewById(R.id.tv_desc);
        }

    }

}
