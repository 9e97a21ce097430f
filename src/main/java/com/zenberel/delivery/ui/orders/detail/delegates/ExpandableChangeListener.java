/*
 * Adapts a Kotlin function to ExpandableContainer's ExpansionListener, passing each expanded flag
 * straight to the callback and ignoring the Unit it returns; the class is package-private and
 * final.
 */
package com.zenberel.delivery.ui.orders.detail.delegates;

import com.zenberel.delivery.ui.expandable.ExpandableContainer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ExpandableChangeListener implements ExpandableContainer.ExpansionListener {

    private final Function1<Boolean, Unit> callback;

    ExpandableChangeListener(Function1<Boolean, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onExpandedChanged(boolean expanded) {
        this.callback.invoke(expanded);
    }
}
