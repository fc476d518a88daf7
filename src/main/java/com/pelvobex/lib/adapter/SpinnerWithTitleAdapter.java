package com.pelvobex.lib.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.interfaces.SingleActionCallback;

import java.util.ArrayList;

/**
 * An adapter extended from {@link BaseAdapter} to hold a List of {@link String} and to display a title as the
 * main selected spinner value. The selected spinner view is built with the {@code spinner_with_title} layout.
 */

class SpinnerWithTitleAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * The three-argument constructor makes this the same list instance as mValueData.
     */
    private final ArrayList<String> mDisplayData;
    private final ArrayList<String> mValueData;
    private String mTitle;
    private String mSelectedItem;
    private TextView mTitleText;
    /**
     * Stays false until a value found in mValueData has been shown as the selection. Until then
     * position 0 shows mTitle.
     */
    private Boolean mIsSpinnerTouched;

    private SingleActionCallback mCallback;
    private String mSpinnerValueToWatchFor = "";
    private String mForcedTitle;

    /**
     * Constructor
     *
     * @param inflater the inflater for the spinner views
     * @param title    the main title for the spinner values
     * @param values   a List of String
     */
    public SpinnerWithTitleAdapter(LayoutInflater inflater, String title, ArrayList<String> values) {
        super();
        mTitle = title;
        mDisplayData = values;
        // Display and value share one list, so later changes to values show in both.
        mValueData = values;
        mInflater = inflater;
        mIsSpinnerTouched = false;
    }

    /**
     * Constructor
     *
     * @param inflater  the inflater for the spinner views
     * @param title     the main title for the spinner values
     * @param values    a List of String to display
     * @param valueData a List of String used as the item values
     */
    public SpinnerWithTitleAdapter(LayoutInflater inflater, String title, ArrayList<String> values, ArrayList<String> valueData) {
        super();
        mTitle = title;
        mInflater = inflater;
        mIsSpinnerTouched = false;
        // Example: 3 display strings and 2 values means the 3 display strings serve as both, and
        // valueData is ignored.
        if (values.size() != valueData.size()) {
            // Lists of differing length: the longer one is used for both display and values
            if (values.size() > valueData.size()) {
                mDisplayData = values;
                mValueData = values;
            } else {
                mDisplayData = valueData;
                mValueData = valueData;
            }
        } else {
            // Lists are equal size so use separate lists for value and display attributes
            mDisplayData = values;
            mValueData = valueData;
        }
    }

    @Override
    public int getCount() {
        // The row count follows the display list, while getItem reads the value list.
        return mDisplayData.size();
    }

    @Override
    public Object getItem(int position) {
        return mValueData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Build View
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_with_title, parent, false);
        }

        // mTitleText tracks whichever view getView last bound, and setDefaultTitle writes to it.
        mTitleText = (TextView) convertView.findViewById(R.id.spinnerTarget);

        // Use the forced title if one is set
        if (mForcedTitle == null) {
            // Position -1, meaning no selection, and position 0 show the constructor title until
            // the spinner counts as touched.
            if (!mIsSpinnerTouched && position <= 0) {
                setDefaultTitle(mTitle);
            } else {
                String selectedItemValue = mValueData.get(position);
                // The callback fires every time the watched value is drawn as the selection, not
                // only once.
                if (!TextUtils.isEmpty(mSpinnerValueToWatchFor) && selectedItemValue.equals(mSpinnerValueToWatchFor)) {
                    mCallback.onAction();
                }
                setDefaultTitle(selectedItemValue);
                // This marks the spinner as touched and makes the value the new title, but only if
                // the value is non-empty and present in mValueData.
                setSelectedItem(selectedItemValue);
                mSelectedItem = selectedItemValue;
            }
        } else {
            setDefaultTitle(mForcedTitle);
        }
        return convertView;
    }

    /**
     * Method to return the spinner view selected item value
     *
     * @return the spinner selected value
     */
    public String getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Method to set a callback for the expected item
     *
     * @param actionCallback        the callback to trigger when the observed event occurs
     * @param observedSpinnerValue  the expected spinner's item value
     */
    public void setCallBackForAValue(SingleActionCallback actionCallback, String observedSpinnerValue) {
        // A null or empty observed value turns the callback off.
        mSpinnerValueToWatchFor = observedSpinnerValue;
        mCallback = actionCallback;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Build View
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_spinner_with_title, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Dropdown rows show display text, not values.
        text.setText(mDisplayData.get(position));

        return convertView;
    }

    private void setDefaultTitle(String title) {
        mTitleText.setText(title);
    }

    private void setIsSpinnerTouched(Boolean isSpinnerTouched) {
        mIsSpinnerTouched = isSpinnerTouched;
        // Touching the spinner clears any forced title, so the selection shows again.
        mForcedTitle = null;
    }

    private void setSelectedItem(String selectedItemValue) {
        if (!TextUtils.isEmpty(selectedItemValue)) {
            int valueIndex = mValueData.indexOf(selectedItemValue);
            if (valueIndex >= 0) {
                setIsSpinnerTouched(true);
                mTitle = selectedItemValue;
            }
        }
    }
}
