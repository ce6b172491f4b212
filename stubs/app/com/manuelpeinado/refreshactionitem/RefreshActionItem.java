/*
 * Stand-in for the RefreshActionItem library (not served by any registry): an action view that
 * shows a refresh button, which calls its listener, or a progress indicator while showProgress(true).
 * Its views are built in code: the committed R.java of this package holds ids of another build.
 */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;

public class RefreshActionItem extends FrameLayout implements View.OnClickListener {

    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem sender);
    }

    private final ImageButton mRefreshButton;
    private final ProgressBar mProgressIndicator;
    private RefreshActionListener mRefreshListener;

    public RefreshActionItem(Context context) {
        super(context);
        mRefreshButton = new ImageButton(context);
        mRefreshButton.setImageResource(android.R.drawable.ic_popup_sync);
        mRefreshButton.setOnClickListener(this);
        mProgressIndicator = new ProgressBar(context);
        addView(mRefreshButton);
        addView(mProgressIndicator);
        showProgress(false);
    }

    public void setMenuItem(MenuItem menuItem) {
        mRefreshButton.setContentDescription(menuItem.getTitle());
    }

    public void setProgressIndicatorType(ProgressIndicatorType type) {
        mProgressIndicator.setIndeterminate(type == ProgressIndicatorType.INDETERMINATE);
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        mRefreshListener = listener;
    }

    public void showProgress(boolean show) {
        mRefreshButton.setVisibility(show ? GONE : VISIBLE);
        mProgressIndicator.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshButtonClick(this);
        }
    }
}
