/*
 * Keeps the view ids the code looks up by name in one class: containers for fragments and flows, a
 * map fragment, the web view screen's parts, and plain icon, title and description views.
 */
package resources;

import com.zenberel.delivery.R;

/** View ids the code reads by name, each equal to its R value. */
public abstract class ViewIds {
    public static final int container = R.id.container;
    public static final int description = R.id.description;
    public static final int error_text_web_view = R.id.error_text_web_view;
    public static final int fileFieldFragmentContainer = R.id.fileFieldFragmentContainer;
    public static final int flow_container = R.id.flow_container;
    /**
     * fragment_container and fragmentContainer are two separate ids, so a lookup must use the one
     * its layout declares.
     */
    public static final int fragment_container = R.id.fragment_container;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int icon = R.id.icon;
    public static final int map_fragment = R.id.map_fragment;
    public static final int progress_bar_loading_web_view = R.id.progress_bar_loading_web_view;
    public static final int title = R.id.title;
    public static final int unauthorizedContainer = R.id.unauthorizedContainer;
    public static final int web_view = R.id.web_view;
    public static final int web_view_bar = R.id.web_view_bar;
}
