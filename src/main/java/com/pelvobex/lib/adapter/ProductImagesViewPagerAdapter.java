/*
 * Supplies ViewPager pages that each show one product image from a list of URLs. Images load
 * through the Glider image loader, with a placeholder shown while loading and on failure. The list
 * is set apart from construction and may be null, which gives zero pages. No page state is saved,
 * and every page is reported as changed, so a data refresh rebuilds all pages.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.interfaces.Glider;

import java.util.List;

public class ProductImagesViewPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;
    private Glider mGlider;

    private List<String> productImagesList;

    public ProductImagesViewPagerAdapter(Context context, Glider glider) {
        this.mGlider = glider;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the pager; callers call notifyDataSetChanged after setting a new list.
     */
    public void setProductImagesList(List<String> productImagesList) {
        this.productImagesList = productImagesList;
    }

    @Override
    public int getCount() {
        return (productImagesList == null) ? 0 : productImagesList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View v = mLayoutInflater.inflate(R.layout.product_images_view_pager_row_item, container, false);
        ImageView productImage_view = (ImageView) v.findViewById(R.id.product_image);

        if (productImagesList != null) {
            mGlider.load(productImagesList.get(position))
                    .placeholder(R.drawable.product_image_placeholder)
                    .error(R.drawable.product_image_placeholder)
                    .dontAnimate()
                    .into(productImage_view);
        }

        v.setTag(position);
        container.addView(v);
        // The page view itself is the key object handed to the pager, which isViewFromObject
        // compares by identity.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // new list shows even when the page count is unchanged.
        return POSITION_NONE;
    }
}
