/*
 * Adds multi-row selection to the base adapter by keeping the selected items in a HashSet that is
 * separate from the backing list. Each toggle, set or clear method updates the set and refreshes
 * the view, either one row or the whole data set, except setSelectedItem, which leaves the refresh
 * to the caller. Queries check membership by item equality rather than by position.
 */
package com.pelvobex.lib.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MultiSelectRecyclerViewAdapter<T> extends AbsRecyclerViewBaseAdapter<T> {

    /**
     * Membership uses T's equals and hashCode, so equal items in the list share one selection
     * state, and removing an item from the list does not remove it from this set.
     */
    private final Set<T> mSelectedItems = new HashSet<>();

    public MultiSelectRecyclerViewAdapter(Context context) {
        super(context);
    }

    protected MultiSelectRecyclerViewAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * Refreshes only the given position, so the caller must pass the position of this same item.
     */
    protected void toggleSelectedItem(T item, int position) {
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    public void toggleSelected(T item) {
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    private void setSelected(T item) {
        if (!mSelectedItems.contains(item)) {
            mSelectedItems.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds without any notify call, so the caller must refresh the view.
     */
    protected void setSelectedItem(T item) {
        if (!mSelectedItems.contains(item)) {
            mSelectedItems.add(item);
        }
    }

    public void clearSelection(T item) {
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Set all of the rows to be selected
     */
    public void selectAll() {
        // For 5 rows, the set is cleared, rows 0 to 4 are added, and one full refresh follows the
        // loop.
        int count = getItemCount();
        mSelectedItems.clear();
        for (int i = 0; i < count; i++) {
            T item = getItem(i);
            mSelectedItems.add(getItem(i));
            setSelected(item);
        }
        notifyDataSetChanged();
    }

    /**
     * @return true if at least one row is selected
     */
    public boolean hasSelectedItems() {
        return getSelectedCount() > 0;
    }

    /**
     * Return the number of items selected in the data set
     *
     * @return count for selected items
     */
    private int getSelectedCount() {
        return mSelectedItems.size();
    }

    /**
     * Return the items that are currently selected
     *
     * @return A list of all of the selected items
     */
    public List<T> getSelectedItems() {
        // Returns a copy, so changing it does not change the selection; the order follows HashSet
        // iteration, not list order.
        return new ArrayList<>(mSelectedItems);
    }

    public boolean isSelected(int position) {
        // An out-of-range position makes getItem return null, so this then reports whether null is
        // in the set.
        return mSelectedItems.contains(getItem(position));
    }

    protected boolean isSelectedItem(T item) {
        return mSelectedItems.contains(item);
    }
}
