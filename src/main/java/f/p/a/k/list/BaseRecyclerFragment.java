/*
 * A paged list fragment: the first lazy load binds the views, wires pull-to-refresh and
 * scroll-to-bottom paging, and requests page 1. Subclasses supply the adapter, the request in
 * loadData and the row extraction, and ListCallBack applies each response to the items list that
 * the adapter shares. pageIndex is the shared state: refresh resets it to 1, load-more increments
 * it, and a response clears items only when it is 1.
 */
package f.p.a.k.list;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.common.view.MSwipRefreshLayout;

import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.adapter.ScrollLoadListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment<T  extends ReturnBase>  extends BaseFragment{


    public MSwipRefreshLayout refreshLayout;
    public MRecyclerView recyclerView;

    public View noDataView;

    /**
     * Handed to the adapter in createAdapter and filled in place by the callback, so it must not
     * be replaced.
     */
    public List items  = new ArrayList();

    public int pageIndex;

    public BaseLoadingAdapter adapter;
    @Override
    public void onLazyLoad() {
        refreshLayout = (MSwipRefreshLayout) rootView.findViewById(R.id.msrl_baserecyclerview);
        recyclerView = (MRecyclerView) rootView.findViewById(R.id.mrv_basecyclerview);
        noDataView = rootView.findViewById(R.id.include_nodata);
        pageIndex = 1;
        adapter = this.createAdapter(recyclerView,items);
        recyclerView.setAdapter(adapter);
        BaseLoadingAdapter.LoadingMarker loadingMarker = new BaseLoadingAdapter.LoadingMarker() {
            @Override
            public void onLoadMore() {
                // Advanced before the request, so from page 1 a scroll to the end requests page 2
                // and onSuccess appends instead of clearing.
                pageIndex++;
                loadData();
            }
        };
        RecyclerView adapterRecyclerView = adapter.recyclerView;
        // Without a RecyclerView in the adapter, no scroll listener is attached and scrolling
        // never triggers load-more.
        if (adapterRecyclerView == null) {
            Log.e("BaseLoadingAdapter", "recycleView 为空");
        } else {
            // 滑动到底部时加载更多
            adapterRecyclerView.addOnScrollListener(new ScrollLoadListener(adapter));
        }
        adapter.loadingMarker = loadingMarker;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                pageIndex = 1;
                loadData();
            }
        });
        loadData();
    }

    /***
     * 刷新数据
     */
    public void refreshData(){
        // Skipped until onLazyLoad has bound refreshLayout, and after the view is destroyed.
        if(isViewCreated && refreshLayout != null){
            refreshLayout.setRefreshing(true);
            pageIndex=1;
            loadData();
        }
    }

    public abstract BaseLoadingAdapter createAdapter(MRecyclerView recyclerView , List items);

    /***
     * 加载数据
     */
    public abstract void loadData();

    /**
     * onSuccess passes the result to addAll, so it must not return null.
     */
    public abstract List extractList(ReturnBase bean);

    /**
     * 回调类
     * @param <E>
     */
   public class ListCallBack<E> extends RequestUtils.CallBack<E> {
        @SuppressWarnings({"rawtypes", "unchecked"})
        public ListCallBack(Class<?> cls, Context context) {
            super(cls,context);
        }

        /**
         * Only a first-page load turns the spinner on, and loading later pages does not.
         */
        @Override
        public void onStart() {
            if(pageIndex == 1){
                refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onFinish() {
            if(isViewCreated){
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            refreshLayout.setRefreshing(false);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(E bean) {
            // Responses arriving after onDestroyView are dropped, and a code other than "success"
            // only stops the spinner.
            if(isViewCreated){
                refreshLayout.setRefreshing(false);
                T base = (T)bean;
                if (base.getCode().equals("success")){
                    List dataList = extractList(base);
                    // For example, after pages 1 and 2 of 15 rows each, items holds 30.
                    if(pageIndex == 1){
                        items.clear();
                    }
                    items.addAll(dataList);
                    if(items.isEmpty()){
                        noDataView.setVisibility(View.VISIBLE);
                    }else{
                        noDataView.setVisibility(View.GONE);
                        // 不足一页，说明已全部加载
                        if(dataList.isEmpty() || dataList.size()<15){
                            adapter.allLoaded = true;
                            adapter.showFooter = true;
                            adapter.enabled = false;
                            // The holder may not be bound yet, and in that case only the flags
                            // change.
                            if (adapter.loadingHolder != null) {
                                adapter.loadingHolder.progressBar.setVisibility(View.GONE);
                                adapter.loadingHolder.loadingText.setText(R.string.com_load_all);
                            }
                        }else{
                            adapter.showFooter = true;
                            adapter.enabled = false;
                            adapter.allLoaded = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            if(isViewCreated){
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
