/*
 * Handles a recovery-list response. After the base ListCallBack handling, and only while the
 * fragment is added, it keeps a running row count in the fragment. It then resizes
 * listHolder.layoutContent so the list area grows with the rows loaded.
 */
package app.clinic.fragment;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.LinearLayout;

import com.rallefen.ihdoctor.main.bean.RecoveryListBean;

import f.p.a.k.list.BaseRecyclerFragment;

public class RecoveryListCallback extends BaseRecyclerFragment<RecoveryListBean>.ListCallBack<RecoveryListBean> {
    public final RecoveryListFragment fragment;

    public RecoveryListCallback(RecoveryListFragment fragment, Class<RecoveryListBean> className, Context context) {
        fragment.super(className, context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RecoveryListBean response) {
        RecoveryListBean res = (RecoveryListBean) response;
        super.onSuccess(res);
        if (fragment.isAdded()) {
            // The cast holds only when layoutContent carries LinearLayout.LayoutParams. Page 1
            // restarts guidCount and later pages add to it. For example, page 1 with 15 rows then
            // page 2 with 4 rows gives guidCount 19, and a height of dpToPx(40) + 19 × dpToPx(81).
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment.listHolder.layoutContent.getLayoutParams();
            /**  高度动态调整 **/
            if (fragment.pageIndex == 1) {
                fragment.guidCount = res.getData().getRecoGuids().size();
            } else fragment.guidCount += res.getData().getRecoGuids().size();

            // An empty list gets a fixed dpToPx(400) height. Otherwise the height is dpToPx(40) plus
            // dpToPx(81) per row, so 3 rows give dpToPx(40) + 3 × dpToPx(81).
            if (fragment.guidCount == 0) {
                params.height = MediaSessionCompat.dpToPx(fragment.getActivity(), 400f);
            } else {
                int itemHeight = MediaSessionCompat.dpToPx(fragment.getActivity(), 81f);
                params.height = MediaSessionCompat.dpToPx(fragment.getActivity(), 40f) + itemHeight * fragment.guidCount;
            }
            fragment.listHolder.layoutContent.setLayoutParams(params);
        }
    }
}
