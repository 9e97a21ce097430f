package com.zenberel.delivery.ui.orders.detail.delegates;

import com.zenberel.delivery.ui.expandable.ExpandableContainer;

import sj.l_2;

/**
 * Relays each expanded-state change from ExpandableContainer to callback, passing the same flag
 * value.
 */
final class ExpandableChangeListener implements ExpandableContainer.OnExpandedChangedListener {

    private final l_2 callback;

    ExpandableChangeListener(l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onExpandedChanged(boolean expanded) {
        this.callback.invoke(expanded);
    }
}
