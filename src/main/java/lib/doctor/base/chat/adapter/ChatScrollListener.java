/*
 * Asks ChatAdapter's loadMoreListener for the next page when a scroll leaves the adapter's last
 * row visible. It marks the adapter as loading first, then passes the footer's view, or null if no
 * footer holder exists yet.
 */
package lib.doctor.base.chat.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚到最后一条（加载更多的条目）时请求下一页。
 */
public class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final ChatAdapter adapter;

    public ChatScrollListener(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The loading check stops the repeated onScrolled calls of one scroll from requesting the
        // same page twice.
        if (manager == null || !adapter.loadMoreEnabled || adapter.loading || adapter.allLoaded
                || adapter.loadMoreListener == null) {
            return;
        }
        if (manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.loading = true;
            View footer = adapter.footerHolder == null ? null : adapter.footerHolder.itemView;
            adapter.loadMoreListener.onLoadMore(footer);
        }
    }
}
