package com.ellaza.navigation.zero.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list scrolled downwards shows its last item. A request stays
 * pending, and no other is made, until setLoading(false).
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {

    public interface OnLoadListener {
        void onLoadMore();
    }

    private OnLoadListener onLoadListener;
    private boolean loading = false;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (dy <= 0 || loading || onLoadListener == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            loading = true;
            onLoadListener.onLoadMore();
        }
    }
}
