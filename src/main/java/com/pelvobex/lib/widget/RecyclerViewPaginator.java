/*
 * Scroll listener that asks a subclass for the next page when scrolling stops with the last item
 * visible. On each idle state it compares the last visible position plus one with the total item
 * count and calls loadMore unless isLastPage is true or a load is already in progress. endWithAuto
 * marks a load in progress; loadMore receives this object as a ClearScrollFlag so the loader can
 * call clearFlag when the load ends. currentPage moves up by one for each load until reset sets it
 * back to zero.
 */
package com.pelvobex.lib.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelvobex.lib.interfaces.ClearScrollFlag;

public abstract class RecyclerViewPaginator extends RecyclerView.OnScrollListener implements ClearScrollFlag{

    private final RecyclerView.LayoutManager layoutManager;
    private final Long batchSize = 19l;
    private Long currentPage = 0l;
    private Integer threshold = 2;

    private boolean endWithAuto = false;

    public RecyclerViewPaginator(RecyclerView recyclerView) {
        // Registers itself and keeps the layout manager present at this moment, so the
        // RecyclerView needs its layout manager before this constructor runs.
        recyclerView.addOnScrollListener(this);
        layoutManager = recyclerView.getLayoutManager();
    }

    protected abstract boolean isLastPage();
    protected abstract void loadMore(Long currentPage, Long maxSize, ClearScrollFlag clearScrollFlag);

    @Override
    public void clearFlag(){
        this.endWithAuto = false;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState){
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                int totalItemCount;
                int lastVisibleItem = 0;
                layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The result is the last visible position plus one, so with 10 items and index
                    // 9 visible it is 10, which meets the total and starts a load.
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
                }
                if(!isLastPage()){
                    if ((lastVisibleItem) >= totalItemCount) {
                        // A true flag blocks another load while the user stays at the end, until
                        // clearFlag runs or a scroll away from the end resets it.
                        boolean loadMore = !endWithAuto;
                        if (loadMore) {
                            endWithAuto = true;
                            // Java evaluates the arguments left to right, so getMaxSize sees the
                            // page already incremented; the first load gets 1 and 20, the second 2
                            // and 21.
                            loadMore(getStartSize(), getMaxSize(), RecyclerViewPaginator.this);
                        }
                    } else {
                        endWithAuto = false;
                    }
                }
                break;
        }
    }

    private Long getStartSize() {
        currentPage = currentPage+1;
        return currentPage;
    }

    private Long getMaxSize() {
        return currentPage + batchSize;
    }

    /**
     * Only the page counter is reset; a load-in-progress flag stays set until clearFlag is called
     * or the user scrolls away from the end.
     */
    public void reset() {
        this.currentPage = 0l;
    }
}
