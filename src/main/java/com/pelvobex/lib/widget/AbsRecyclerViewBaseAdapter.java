/*
 * Base RecyclerView adapter that holds an optional backing list and offers list editing, image
 * loading, toasts and name-to-resource lookups to subclasses. Every list change made here ends in
 * notifyDataSetChanged, so the view rebinds everything. Each constructor calls the subclass's
 * inject() first, and that call must fill mBus and mGlider before any holder attaches or any image
 * loads. Holder attach and detach callbacks move a counter that ties the bus registration to
 * whether any holder is on screen. Subclasses still supply holder creation and binding, reading
 * rows through getItem.
 */
package com.pelvobex.lib.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvobex.lib.R;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.util.android.ToastUtil;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public abstract class AbsRecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<AbsRecyclerViewBaseAdapter.MyViewHolder> {

    /**
     * Stays null when the single-argument constructor is used; every reader checks for null, so a
     * null list acts as an empty one until add or setList supplies one.
     */
    private List<T> mBackingList;

    private final Context context;

    protected final LayoutInflater mInflater;

    @Inject
    protected Bus mBus;

    @Inject
    protected Glider mGlider;

    /**
     * Number of holders currently attached to the window; it decides when the bus registration
     * starts and ends.
     */
    private int mAttachedHolderCount;

    /**
     * Runs before the constructor assigns context or mInflater, and before any subclass field
     * initializers run, so an implementation must not read those fields.
     */
    protected abstract void inject();

    /**
     * The given list is kept by reference, not copied, so add, delete and clear change the
     * caller's list too.
     */
    protected AbsRecyclerViewBaseAdapter(Context context, List<T> list) {
        inject();
        this.context = context;
        this.mBackingList = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves the backing list null, so getItemCount returns 0 until add or setList is called.
     */
    protected AbsRecyclerViewBaseAdapter(Context context) {
        inject();
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The adapter registers on the bus when the first holder attaches and unregisters when the last
     * one detaches, so it gets bus events only while at least one holder is attached.
     */
    public void onViewAttachedToWindow(AbsRecyclerViewBaseAdapter.MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The post-increment compares the old value, so only the change from 0 to 1 registers;
        // with three holders attached, the count is 3 and the bus was registered once.
        if (mAttachedHolderCount++ == 0) {
            mBus.register(this);
        }
    }

    public void onViewDetachedFromWindow(AbsRecyclerViewBaseAdapter.MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The positive check keeps the count from going below zero if a detach arrives without a
        // matching attach, and unregister runs only on the change from 1 to 0.
        if (mAttachedHolderCount > 0 && --mAttachedHolderCount == 0) {
            mBus.unregister(this);
        }
    }

    protected List<T> getList() {
        return mBackingList;
    }

    /**
     * Adds items to a list that was provided inside {@link AbsRecyclerViewBaseAdapter#AbsRecyclerViewBaseAdapter(Context, List)}
     * If no list was set yet, the given list becomes the backing list.
     */
    public void add(List<T> list) {
        // With no list yet, the caller's list object itself becomes the backing list, so later
        // changes go into that object.
        if (null == mBackingList) {
            mBackingList = list;
        } else {
            mBackingList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void delete(T item) {
        delete(item, true);
    }

    private void delete(T item, boolean shouldNotifyChanges) {
        // Short-circuits on a null list; List.remove removes only the first element equal to the
        // item, so a duplicate stays in the list.
        boolean wasAbleToRemove = mBackingList != null && mBackingList.remove(item);
        if (wasAbleToRemove && shouldNotifyChanges) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mBackingList != null) {
            mBackingList.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, which isEmpty and getItem both depend on.
        return mBackingList == null ? 0 : mBackingList.size();
    }

    protected T getItem(int position) {
        // Out-of-range or negative positions return null instead of throwing, so callers must
        // handle a null item.
        if (mBackingList != null && position >= 0 && position < getItemCount()) {
            return mBackingList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Replaces the reference without copying; passing null empties the adapter.
     */
    public void setList(List<T> list) {
        mBackingList = list;
        notifyDataSetChanged();
    }

    protected void displayLongToastAtTop(String message) {
        ToastUtil.showLongAtTop(context, message);
    }

    protected void loadImageURL(final ImageView imageView, String thumbUrl, int size) {
        loadImageURL(imageView, thumbUrl, size, R.drawable.product_image_placeholder, true);
    }

    protected void loadImageURL(final ImageView imageView, String thumbUrl, int size, boolean animationEnabled) {
        loadImageURL(imageView, thumbUrl, size, R.drawable.product_image_placeholder, animationEnabled);
    }

    protected void loadImageURL(final ImageView imageView, String thumbUrl, int size, int placeholderId, boolean shouldAnimate) {
        DrawableTypeRequest drawableTypeRequest = mGlider.load(thumbUrl);
        // The placeholder is also the error image, and dontAnimate turns off Glide's own
        // transition so the optional fade below is the only animation.
        drawableTypeRequest.placeholder(placeholderId)
                .error(placeholderId)
                .dontAnimate();
        // The listener returns false in both callbacks, so Glide still sets the image or the error
        // drawable itself.
        if (shouldAnimate) {
            drawableTypeRequest.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s,
                                           Target<GlideDrawable> simpleTarget,
                                           boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String s,
                                               Target<GlideDrawable> glideDrawableTarget, boolean b,
                                               boolean b2) {
                    // Fades from fully transparent to opaque over ANIMATION_DURATION ms; returning false lets
                    // Glide set the drawable itself.
                    ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f).setDuration(Constants.ANIMATION_DURATION).start();
                    return false;
                }
            });
        }
        // A size of 0 or less skips override and leaves Glide to size the image from the
        // ImageView; a positive size such as 120 requests a 120 by 120 image.
        if (size > 0) {
            drawableTypeRequest.override(size, size);
        }
        drawableTypeRequest.into(imageView);
    }

    protected int getCreditCardIcon(String string) {
        // Any code not in the cases falls back to the generic card icon; the switch matches
        // case-sensitively, and a null code throws NullPointerException.
        int icon = R.drawable.generic_card;
        switch (string){
            case "visa":
            case "vi":
                icon = R.drawable.visa_card;
                break;
            case "mastercard":
            case "mc":
                icon = R.drawable.master;
                break;
            case "americanexpress":
                icon = R.drawable.american_express;
                break;
            case "dinnersclub":
            case "diners":
                icon = R.drawable.diners_club;
                break;
            case "discover":
                icon = R.drawable.discover;
                break;
        }
        return icon;
    }

    protected String getHexaDecimalCodeForColorName(String colorName) {

        // Names not listed, including other letter cases, get the white default; a null name
        // throws NullPointerException from the switch.
        String hexCode = "#FFFFFF";
        switch (colorName) {
            case "red":
                hexCode = "#EF2D2D";
                break;
            case "green":
                hexCode = "#66B032";
                break;
            case "yellow":
                hexCode = "#FFE019";
                break;
            case "black":
                hexCode = "#000000";
                break;
            case "purple":
                hexCode = "#C133CD";
                break;
            case "orange":
                hexCode = "#FF942B";
                break;
            case "pink":
                hexCode = "#EE80D5";
                break;
            case "blue":
                hexCode = "#009AD9";
                break;
            case "lavender":
                hexCode = "#9A7FBE";
                break;
            case "peach":
                hexCode = "#F8C496";
                break;
            case "gold":
                hexCode = "#CAAD59";
                break;
        }
        return hexCode;
    }
}
