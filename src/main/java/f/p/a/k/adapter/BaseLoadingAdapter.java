/*
 * Base RecyclerView adapter that shows a list of items followed, when showFooter is true, by one
 * loading footer. Subclasses create and bind the item views (view type 0). The footer (view type
 * 1) shows a spinner with loading text, or only an all-loaded text once allLoaded is true. The
 * constructor reads the RecyclerView's layout manager once, so it must be set beforehand; a grid
 * gets LoadingSpanSizeLookup and a staggered grid gets full-span footer params, so the footer
 * fills a whole row. Bound views carry their position in the view tag, which onClick passes to
 * itemClickListener.
 */
package f.p.a.k.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallefen.ihdoctor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "BaseLoadingAdapter";
    /**
     * Controls how the footer looks. It is read when the footer is created and when it is bound,
     * so a change shows only after the footer is rebound.
     */
    public boolean allLoaded;
    public BaseLoadingAdapter<T>.LoadingViewHolder loadingHolder;
    public LoadingMarker loadingMarker;
    /**
     * Holds the same list object passed to the constructor, so changes to that list must be
     * followed by a notify call.
     */
    public List<T> items;
    public OnItemClickListener itemClickListener = null;
    public RecyclerView recyclerView;
    public boolean enabled = false;
    /**
     * Adds one extra position after the last item for the footer.
     */
    public boolean showFooter = false;
    /**
     * Set only when the layout manager is a StaggeredGridLayoutManager; otherwise it stays null
     * and the footer gets no full-span params.
     */
    public StaggeredGridLayoutManager staggeredLayoutManager;

    public interface LoadingMarker {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView loadingText;
        public LinearLayout loadingLayout;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
            this.loadingText = (TextView) view.findViewById(R.id.tv_loading);
            this.loadingLayout = (LinearLayout) view.findViewById(R.id.lly_loading);
        }
    }

    public abstract void bindItemView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createItemView(ViewGroup viewGroup);

    public BaseLoadingAdapter(RecyclerView recyclerView, ArrayList<T> arrayList) {
        this.items = arrayList;
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A missing layout manager is only logged; neither branch below matches, so the footer
        // then gets no special span.
        if (layoutManager == null) {
            Log.e(TAG, "LayoutManager 为空,请先设置 recycleView.setLayoutManager(...)");
        }
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new LoadingSpanSizeLookup(this, gridLayoutManager));
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            this.staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with showFooter true give 11 positions, and position 10 is the footer;
        // with showFooter false there are 10.
        return this.showFooter ? this.items.size() + 1 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last item is the footer, and only while showFooter is
        // true; every other position is an item view.
        return (!this.showFooter || position != this.items.size()) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            bindItemView(holder, position);
        } else {
            LoadingViewHolder footerHolder = (LoadingViewHolder) holder;
            if (allLoaded) {
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadingText.setText(R.string.com_load_all);
            } else {
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setText(R.string.com_loading);
            }
            if (this.staggeredLayoutManager != null) {
                // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2); the full span stretches
                // the footer across all columns.
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        new StaggeredGridLayoutManager.LayoutParams(-1, -2);
                layoutParams.setFullSpan(true);
                footerHolder.loadingLayout.setLayoutParams(layoutParams);
            }
        }
        // The footer is tagged too, so every bound view carries its position.
        holder.itemView.setTag(Integer.valueOf(position));
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener onItemClickListener = this.itemClickListener;
        if (onItemClickListener != null) {
            // Reads the position from the Integer tag that onBindViewHolder sets, so the clicked
            // view must be a bound item view registered with this listener.
            onItemClickListener.onItemClick(view, ((Integer) view.getTag()).intValue());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes every long click without any other action.
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 creates item views through the subclass; any other type is the footer.
        if (viewType == 0) {
            return createItemView(viewGroup);
        }
        View inflate =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_layout, viewGroup, false);
        // The most recently created footer holder is kept.
        this.loadingHolder = new LoadingViewHolder(inflate);
        // allLoaded is read when the footer view is created, and again when it is bound.
        if (allLoaded) {
            this.loadingHolder.progressBar.setVisibility(View.GONE);
            this.loadingHolder.loadingText.setText(R.string.com_load_all);
        } else {
            this.loadingHolder.progressBar.setVisibility(View.VISIBLE);
            this.loadingHolder.loadingText.setText(R.string.com_loading);
        }
        return this.loadingHolder;
    }
}
