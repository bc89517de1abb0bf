package f.p.a.k.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When the last row comes into view and more pages remain, shows the loading footer and asks the
 * adapter's loadingMarker for the next page. enabled stays true until that page arrives.
 */
public class ScrollLoadListener extends RecyclerView.OnScrollListener {
    public final BaseLoadingAdapter adapter;

    public ScrollLoadListener(BaseLoadingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!adapter.showFooter || adapter.allLoaded || adapter.enabled || adapter.loadingMarker == null) {
            return;
        }
        if (!recyclerView.canScrollVertically(1)) {
            adapter.enabled = true;
            adapter.loadingMarker.onLoadMore();
        }
    }
}
