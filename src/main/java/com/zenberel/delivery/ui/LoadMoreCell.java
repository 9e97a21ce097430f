/*
 * Footer row that shows the paging state of an attached Pageable and asks it for the next page
 * when tapped. setPageable moves this cell's listener registration from the old source to the new
 * one, and every paging event simply re-reads the source's state through refreshStatus. The
 * progress and status children are looked up in onFinishInflate, so a pageable should be set only
 * after inflation.
 */
package com.zenberel.delivery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.zenberel.delivery.model.Pageable;

import ru.mibetec.base.model.network.error.ApiErrorCode;

public class LoadMoreCell extends LinearLayout implements Pageable.OnPagingListener {
    private Pageable pageable;

    private ProgressBar progressBar;
    private TextView statusView;

    public LoadMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this::onLoadMoreClicked);
    }

    /**
     * A tap does nothing when no source is attached or the source reports it cannot load more.
     */
    private void onLoadMoreClicked(View v) {
        if (pageable != null && pageable.canLoadMore()) {
            pageable.loadMore();
        }
    }

    /**
     * In-progress takes priority; otherwise a null last error shows the load-more prompt, and any
     * error code shows the error text. The status text is visible in all three states.
     */
    private void refreshStatus() {
        // With no source attached, the previous display is left as it is.
        if (pageable == null) {
            return;
        }

        if (pageable.isPagingInProgress()) {
            progressBar.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(ResourceIds.loadingText);
        } else if (pageable.getLastPagingErrorCode() == null) {
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(ResourceIds.loadMoreText);
        } else {
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(ResourceIds.loadErrorText);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressBar = findViewById(ResourceIds2.loadMoreProgress);
        statusView = findViewById(ResourceIds2.loadMoreStatus);
    }

    public void setPageable(Pageable<?> pageable) {
        // Unregisters from the old source, so its later events no longer repaint this cell.
        if (this.pageable != null) {
            this.pageable.removeOnPagingListener(this);
        }

        this.pageable = pageable;

        // Refreshed before registering, so the cell shows the new source's current state even if
        // no event follows.
        refreshStatus();

        if (this.pageable != null) {
            this.pageable.addOnPagingListener(this);
        }
    }

    @Override
    public void onPagingStarted(Pageable p) {
        refreshStatus();
    }

    @Override
    public void onPagingFinished(Pageable p) {
        refreshStatus();
    }

    @Override
    public void onPagingError(Pageable p, ApiErrorCode error) {
        refreshStatus();
    }
}
