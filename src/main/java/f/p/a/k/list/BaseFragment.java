/*
 * Defers a fragment's first data load until its view exists and it is visible to the user.
 * onViewCreated sets isViewCreated, and onActivityCreated and setUserVisibleHint both call
 * lazyLoad, so whichever event meets the last condition runs onLazyLoad. onDestroyView clears both
 * flags, so a recreated view loads again.
 */
package f.p.a.k.list;

import android.os.Bundle;
import android.view.View;

import com.rallefen.ihdoctor.R;

import f.p.a.k.util.Logger;

public abstract class BaseFragment extends com.rallefen.ihdoctor.BaseFragment {

    /***
     * 界面是否已经创建完毕
     */
    public boolean isViewCreated = false;

    /***
     * 数据是否已经加载
     */
    public boolean isDataLoaded = false;

    @Override
    public int getLayoutId() {
        // BaseRecyclerFragment finds its refresh layout, list and no-data view by id in this
        // layout.
        return R.layout.fragment_baserecyclerview;
    }

    public abstract void onLazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.traceEvent("onActivityCreated");
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.traceEvent("onDestroyView");
        isViewCreated = false;
        isDataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.traceEvent("onViewCreated");
        isViewCreated = true;
    }

    public final void lazyLoad(){
        // Hint changes that arrive before onViewCreated return here, and onActivityCreated then
        // retries.
        if(!isViewCreated){
            return;
        }
        // isDataLoaded is checked here, so onLazyLoad runs only once for each created view.
        if(getUserVisibleHint() && !isDataLoaded){
            onLazyLoad();
            isDataLoaded = true;
        }else{
            if(isDataLoaded){

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.traceEvent("setUserVisibleHint");
        lazyLoad();
    }
}
