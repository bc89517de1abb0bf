/*
 * Grid span rule that BaseLoadingAdapter's constructor installs; it asks the adapter for each
 * position's view type.
 */
package f.p.a.k.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class LoadingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final BaseLoadingAdapter adapter;
    public final GridLayoutManager layoutManager;

    public LoadingSpanSizeLookup(BaseLoadingAdapter adapter, GridLayoutManager gridLayoutManager) {
        this.adapter = adapter;
        this.layoutManager = gridLayoutManager;
    }

    // Items take one span; the loading footer spans the whole row
    @Override
    public int getSpanSize(int position) {
        if (this.adapter.getItemViewType(position) == 0) {
            return 1;
        }
        // With a span count of 3, items take one span each, three per row, and the footer takes
        // all 3.
        return this.layoutManager.getSpanCount();
    }
}
