/*
 * Lists product facets, each as a title above a horizontal, nested list of that facet's filters.
 * Every bind builds a fresh SubFacetFilterAdapter for the row. When a selected-filter set is
 * present, it is handed to that nested adapter, and the adapter is flagged as a colour filter when
 * the facet is named "color" in any letter case. Facets with no filters hide both the title and
 * the nested list. setSelectedFilterValues swaps the shared set and rebinds every row, so all
 * nested adapters pick it up.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;
import java.util.Set;

public class FacetListAdapter extends AbsRecyclerViewBaseAdapter<Facet> {
    private final Context mContext;
    /**
     * May be null, in which case nested adapters are built without a preset selection.
     */
    private Set<Filter> mSelectedFilterValues;

    public FacetListAdapter(Context context, List<Facet> facetList, Set<Filter> selectedFilterValues) {
        super(context, facetList);
        this.mContext = context;
        this.mSelectedFilterValues = selectedFilterValues;
    }

    @Override
    protected void inject() {
        // Hands this adapter to the library-wide component for field injection.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.filter_facet_row_layout, parent, false);
        return new FacetFilterHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof FacetFilterHolder) {
                final FacetFilterHolder facetFilterHolder = (FacetFilterHolder) holder;
                final Facet facet = getItem(position);
                // A null filter list throws here, and the catch below logs it, leaving the row as
                // it was.
                if (facet.getFilters().size() > 0) {
                    facetFilterHolder.mSubFacetTitleView.setVisibility(View.VISIBLE);
                    facetFilterHolder.mSubFacetRecyclerView.setVisibility(View.VISIBLE);
                    facetFilterHolder.mSubFacetTitleView.setText(facet.getName());
                    // A new layout manager and adapter are created on every bind, so a recycled
                    // row never shows the previous facet's filters.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    facetFilterHolder.mSubFacetRecyclerView.setLayoutManager(layoutManager);
                    // The nested RecyclerView is passed along with the filters, so the nested
                    // adapter has its own list view.
                    SubFacetFilterAdapter mSubFacetFilterAdapter = new SubFacetFilterAdapter(mContext, facet.getFilters(), facetFilterHolder.mSubFacetRecyclerView);
                    facetFilterHolder.mSubFacetRecyclerView.setAdapter(mSubFacetFilterAdapter);
                    //set sub facet selected value from bundle
                    if (mSelectedFilterValues != null) {
                        mSubFacetFilterAdapter.setSelectedFilterValuesFromBundle(mSelectedFilterValues);
                    }

                    // equalsIgnoreCase accepts "Color" or "COLOR" but not "colour".
                    if (facet.getName().equalsIgnoreCase("color")) {
                        mSubFacetFilterAdapter.setColourFilter(true);
                    } else {
                        mSubFacetFilterAdapter.setColourFilter(false);
                    }
                } else {
                    // Hidden rather than removed, so the row stays in the list at its position.
                    facetFilterHolder.mSubFacetTitleView.setVisibility(View.GONE);
                    facetFilterHolder.mSubFacetRecyclerView.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            LogUtil.logError(FacetListAdapter.class, ex);
        }
    }

    /**
     * Looks up the title and nested list once per row view.
     */
    private class FacetFilterHolder extends MyViewHolder {
        private final TextView mSubFacetTitleView;
        private final RecyclerView mSubFacetRecyclerView;

        FacetFilterHolder(View view) {
            super(view);
            mSubFacetTitleView = (TextView) view.findViewById(R.id.sub_facet_title_view);
            mSubFacetRecyclerView = (RecyclerView) view.findViewById(R.id.sub_facet_filter_recycler_view);
        }
    }

    /**
     * Rebinding every row rebuilds each nested adapter and passes it the new set; null clears any
     * preset selection for rows bound afterwards.
     */
    public void setSelectedFilterValues(Set<Filter> selectedFilterValues) {
        mSelectedFilterValues = selectedFilterValues;
        notifyDataSetChanged();
    }
}
