/*
 * Mostly layout ids, but flowContainer is a view id, so it goes to findViewById or a container,
 * never to an inflater.
 */
package app.resources;

import com.zenberel.delivery.R;

/** Layout ids (flowContainer is a view id) the code reads by name, each equal to its R value. */
public abstract class LayoutIds {
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int flowContainer = R.id.flowContainer;
    public static final int item_vehicle_type = R.layout.item_vehicle_type;
    public static final int trivial_flow_fragment = R.layout.trivial_flow_fragment;
    /**
     * This field's name, waitingPageActivity, differs from its resource, waiting_page_activity.
     */
    public static final int waitingPageActivity = R.layout.waiting_page_activity;
}
