package com.pelvobex.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Filters only once typing has paused for AUTO_COMPLETE_DELAY ms, so suggestions fetched for the
 * text meanwhile are in the adapter when the filter runs. The loading indicator shows while a
 * filter is pending, and the clear icon once it has completed with text in the field.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;
    private static final int AUTO_COMPLETE_DELAY = 750;

    private ProgressBar mLoadingIndicator;
    private ImageView mClearSearchIcon;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Text cleared meanwhile has already been filtered to nothing.
            if (enoughToFilter()) {
                DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
            } else {
                onFilterComplete(0);
            }
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    public void setClearSearchIcon(ImageView clearSearchIcon) {
        mClearSearchIcon = clearSearchIcon;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        if (mClearSearchIcon != null) {
            mClearSearchIcon.setVisibility(View.GONE);
        }
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text), AUTO_COMPLETE_DELAY);
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        if (mClearSearchIcon != null && length() > 0) {
            mClearSearchIcon.setVisibility(View.VISIBLE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        super.onDetachedFromWindow();
    }
}
