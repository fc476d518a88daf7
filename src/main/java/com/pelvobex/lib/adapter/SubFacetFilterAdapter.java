/*
 * Binds a list of Filter values to selectable rows, drawn either as coloured circles or as text
 * labels, with one style for the whole adapter taken from isColourFilter. During binding, a set of
 * earlier selections passed in from outside is matched to rows by name and marked through the base
 * class's setSelectedItem, and the row's look then follows isSelectedItem. A tap clears that
 * restored set, scrolls the row into view, toggles the row through toggleSelectedItem and posts an
 * OnAddSelectedFilterValues event on mBus carrying the tapped Filter. The view type comes from
 * isColourFilter at the moment each holder is created. Holders made before setColourFilter is
 * called keep their original layout.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;
import com.pelvobex.lib.widget.MultiSelectRecyclerViewAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubFacetFilterAdapter extends MultiSelectRecyclerViewAdapter<Filter> {

    private final Context mContext;
    private final List<Filter> mFilterList;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. Any value
     * other than OTHER_HOLDER_TYPE yields the colour layout.
     */
    private final int COLOUR_HOLDER_TYPE = 0;
    private final int OTHER_HOLDER_TYPE = 1;
    private final RecyclerView recyclerView;
    private boolean isColourFilter;
    /**
     * Filters to mark as selected while binding, matched by name. The setter replaces it, and the
     * first tap swaps it for an empty set, so it is applied only until the user picks something.
     */
    private Set<Filter> mSelectedFilterValuesFromBundle;

    /**
     * The same list goes to the base class and to mFilterList, so getItem(position) and
     * mFilterList.get(position) refer to the same entry.
     */
    public SubFacetFilterAdapter(Context context, List<Filter> filterList, RecyclerView recyclerView) {
        super(context, filterList);
        mSelectedFilterValuesFromBundle = new HashSet<>();
        mContext = context;
        mFilterList = filterList;
        this.recyclerView = recyclerView;
    }

    /**
     * notifyDataSetChanged makes the visible rows bind again, which is when the new set is matched
     * against each row.
     */
    public void setSelectedFilterValuesFromBundle(Set<Filter> mSelectedFilterValuesFromBundle) {
        this.mSelectedFilterValuesFromBundle = mSelectedFilterValuesFromBundle;
        notifyDataSetChanged();
    }

    public void setColourFilter(boolean colourFilter) {
        isColourFilter = colourFilter;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    /**
     * Every position gets the same type, so all rows share one layout at any given time.
     */
    @Override
    public int getItemViewType(int position) {
        int View_Type;
        if (isColourFilter) {
            View_Type = COLOUR_HOLDER_TYPE;
        } else {
            View_Type = OTHER_HOLDER_TYPE;
        }
        return View_Type;
    }

    @Override
    public AbsRecyclerViewBaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        View view;
        if (viewType == OTHER_HOLDER_TYPE) {
            view = mInflater.inflate(R.layout.filter_other_subfacet_row_layout, parent, false);
            viewHolder = new OtherSubFacetHolder(view);
        } else {
            view = mInflater.inflate(R.layout.filter_color_subfacet_row_layout, parent, false);
            viewHolder = new ColorSubFacetHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Matching is by getName equality rather than Filter identity, and setSelectedItem
            // receives the set's object, not the list's. A null name on the item throws, and the
            // catch below logs it and leaves the row unstyled.
            for (Filter filter : mSelectedFilterValuesFromBundle) {
                if (getItem(position).getName().equals(filter.getName())) {
                    setSelectedItem(filter);
                }
            }
            // Captured for the click listeners, which read getAdapterPosition at click time
            // because the row may have moved since it was bound.
            final MyViewHolder myViewHolder = holder;
            if (holder instanceof OtherSubFacetHolder) {
                OtherSubFacetHolder otherSubFacetHolder = (OtherSubFacetHolder) holder;

                setOtherFilterViews(otherSubFacetHolder, position);
                otherSubFacetHolder.mOtherSubFacetTypesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFilterTypes(myViewHolder.getAdapterPosition());
                    }
                });
            } else if (holder instanceof ColorSubFacetHolder) {
                ColorSubFacetHolder colorHolder = (ColorSubFacetHolder) holder;
                setColourFilterViewsWithStroke(colorHolder, position);
                colorHolder.mColorSubFacetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickFilterTypes(myViewHolder.getAdapterPosition());
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logError(SubFacetFilterAdapter.class, e);
        }
    }

    /**
     * If getAdapterPosition returned -1, mFilterList.get throws here and the catch logs it, so
     * nothing is toggled or posted.
     */
    private void onClickFilterTypes(int position) {
        try {
            //to clear data when user change the sub category

            mSelectedFilterValuesFromBundle = new HashSet<>();
            recyclerView.getLayoutManager().scrollToPosition(position);
            Filter filter = mFilterList.get(position);
            toggleSelectedItem(filter, position);
            mBus.post(new SubFacetFilterAdapter.OnAddSelectedFilterValues(filter));
        } catch (Exception e) {
            LogUtil.logError(SubFacetFilterAdapter.class, e);
        }

    }

    /**
     * @param holder
     * @param position set the views while selected for other filters
     */
    private void setOtherFilterViews(OtherSubFacetHolder holder, int position) {
        // Relies on onBindViewHolder having called setSelectedItem first, so a restored selection
        // is already visible on the first bind.
        if (isSelectedItem(getItem(position))) {
            holder.mOtherSubFacetTypesView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_blue));
            holder.mOtherSubFacetTypesView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mOtherSubFacetTypesView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_gray));
            holder.mOtherSubFacetTypesView.setTextColor(mContext.getResources().getColor(R.color.dark_gray_1));
        }
        holder.mOtherSubFacetTypesView.setText(mFilterList.get(position).getName());

    }

    /**
     * @param holder
     * @param position set the views while selected for colour filters
     */
    private void setColourFilterViewsWithStroke(ColorSubFacetHolder holder, int position) {
        try {
            int color;
            // Lower-casing the name makes the later white and multi-colour checks ignore case, for
            // example "White" becomes "white".
            String mColourName = mFilterList.get(position).getName().toLowerCase();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // catch then logs it, and this row gets no background or overlay on this bind.
            color = Color.parseColor(getHexaDecimalCodeForColorName(mColourName));
            GradientDrawable mGradientDrawable = new GradientDrawable();
            mGradientDrawable.setColor(color);
            mGradientDrawable.setShape(GradientDrawable.OVAL);
            // A white fill gets its own drawable, names meaning several colours get the
            // multi-colour icon, and any other name clears the image so a recycled holder does not
            // keep an old one.
            if (mColourName.equals("white")) {
                holder.mColorSubFacetView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.white_colour_filter));
            } else if (mColourName.equalsIgnoreCase("multicolor") || mColourName.equalsIgnoreCase("colorful") || mColourName.equalsIgnoreCase("multicolored")
                    || mColourName.equalsIgnoreCase("mixed") || mColourName.equalsIgnoreCase("confetti") || mColourName.equalsIgnoreCase("multi")) {
                holder.mColorSubFacetView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_multi_color));
            } else {
                holder.mColorSubFacetView.setImageDrawable(null);
            }
            // Every row gets a 3dp stroke, and the int cast drops any fractional pixels. A
            // selected row's stroke colour depends on the application name, and an unselected row
            // gets a fixed plain stroke.
            if (isSelectedItem(getItem(position))) {
                if(SincerelyApplication.getInstance().getAppName().equals("FTD")) {
                    mGradientDrawable.setStroke((int) DeviceUtil.dpToPixels(mContext, 3),
                            Color.parseColor("#8E7329"));
                }else {
                    mGradientDrawable.setStroke((int) DeviceUtil.dpToPixels(mContext, 3), Color.parseColor("#009AD9"));
                }
            } else {
                mGradientDrawable.setStroke((int) DeviceUtil.dpToPixels(mContext, 3), Color.parseColor("#FFFFFF"));
            }
            holder.mColorSubFacetView.setBackground(mGradientDrawable);

        } catch (Exception e) {
            LogUtil.logError(SubFacetFilterAdapter.class, e);
        }


    }

    /**
     * Event posted on mBus for each tap, whether the tap selected or deselected the filter. The
     * package-private constructor means it is created only inside this package.
     */
    public static final class OnAddSelectedFilterValues {
        private final Filter mFilter;

        OnAddSelectedFilterValues(Filter filter) {
            mFilter = filter;
        }

        public Filter getFilter() {
            return mFilter;
        }
    }

    /**
     * Holder for the text-label layout, with its title view looked up once at creation.
     */
    private class OtherSubFacetHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final TextView mOtherSubFacetTypesView;

        OtherSubFacetHolder(View itemView) {
            super(itemView);
            mOtherSubFacetTypesView = (TextView) itemView.findViewById(R.id.sub_facet_title_view);


        }

    }

    /**
     * Holder for the colour layout. Its image view gets both the oval background and the optional
     * overlay drawable.
     */
    private class ColorSubFacetHolder extends MyViewHolder {
        private final ImageView mColorSubFacetView;

        ColorSubFacetHolder(View itemView) {
            super(itemView);
            mColorSubFacetView = (ImageView) itemView.findViewById(R.id.color_sub_facet_image_view);
        }
    }
}
