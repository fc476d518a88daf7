package com.pelvobex.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for RecyclerViews sized wrap_content inside a scrolling page. The support library's
 * auto-measure, on by default for grids, measures the rows so the list takes their full height.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
