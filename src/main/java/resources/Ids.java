/*
 * View-id aliases for findViewById. An id is found only in a view tree that declares it; otherwise
 * the lookup returns null.
 */
package resources;

import com.zenberel.delivery.R;

/** View ids the code reads by name, each equal to its R value. */
public abstract class Ids {
    public static final int activityBar = R.id.activityBar;
    public static final int btn_add_photo = R.id.btn_add_photo;
    public static final int btn_send = R.id.btn_send;
    public static final int flowContainer = R.id.flowContainer;
    public static final int hint = R.id.hint;
    public static final int loading = R.id.loading;
    /**
     * The colour bar, the date and the text of a notification cell.
     */
    public static final int notification_cell_colorbar = R.id.notification_cell_colorbar;
    public static final int notification_cell_message_date = R.id.notification_cell_message_date;
    public static final int notification_cell_message_text = R.id.notification_cell_message_text;
    public static final int refresh = R.id.refresh;
    /**
     * The screenshot view and the container that holds it.
     */
    public static final int screenshot = R.id.screenshot;
    public static final int screenshot_container = R.id.screenshot_container;
    public static final int tip_add_photo = R.id.tip_add_photo;
    public static final int user_message = R.id.user_message;
}
