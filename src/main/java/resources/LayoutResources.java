/*
 * Holds layout ids, exposing snake_case file names under camelCase field names.
 */
package resources;

import com.zenberel.delivery.R;

/** Layout ids the code reads by name, each equal to its R value. */
public abstract class LayoutResources {
    /**
     * For example, activityOrderDetails points to activity_order_details.
     */
    public static final int activityOrderDetails = R.layout.activity_order_details;
    public static final int fragment_select_vehicle = R.layout.fragment_select_vehicle;
    public static final int notificationSettingsActivity = R.layout.notification_settings_activity;
    public static final int smallSectionHeader = R.layout.small_section_header;
}
