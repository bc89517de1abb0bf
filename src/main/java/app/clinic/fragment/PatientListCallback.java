/*
 * Handles a patient-list response. The base ListCallBack handling runs first. Then, only while the
 * fragment is visible, three labels on its statViews show the totals carried in the same response.
 */
package app.clinic.fragment;

import android.content.Context;

import com.rallefen.ihdoctor.main.bean.MyPatients;

import f.p.a.k.list.BaseRecyclerFragment;

public class PatientListCallback extends BaseRecyclerFragment<MyPatients>.ListCallBack<MyPatients> {
    public final PatientListFragment fragment;

    public PatientListCallback(PatientListFragment fragment, Class<MyPatients> className, Context context) {
        // The base type is an inner class of BaseRecyclerFragment, so this qualified super call
        // binds its constructor to this fragment instance.
        fragment.super(className, context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(MyPatients response) {
        final MyPatients parsed = (MyPatients) response;
        super.onSuccess(parsed);

        if (fragment.isVisible()) {
            // 更新统计数据
            fragment.statViews.allNumView.setText(new StringBuilder("患者总计 ").append(parsed.getData().getPatNumTotal()).toString());
            fragment.statViews.monthNumView.setText(new StringBuilder("本月新患者 ").append(parsed.getData().getMonthPatNum()).toString());
            fragment.statViews.weekNumView.setText(new StringBuilder("本周新患者 ").append(parsed.getData().getWeekPatNum()).toString());
        }
    }
}
