/*
 * Holds layout ids under the names callers use.
 */
package resources;

import com.zenberel.delivery.R;

/** Layout ids the code reads by name, each equal to its R value. */
public abstract class Layouts {
    /**
     * Two names for the same layout, activity_container; either field gives the same id.
     */
    public static final int activity_container = R.layout.activity_container;
    public static final int activityContainer = R.layout.activity_container;
    public static final int report_message_activity = R.layout.report_message_activity;
    public static final int report_topics_activity = R.layout.report_topics_activity;
    public static final int unauthorizedActivity = R.layout.unauthorized_activity;
}
