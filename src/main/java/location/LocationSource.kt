package location

import android.content.Context

/**
 * The app's raw resources (res/raw), handed to the resources that may read bundled data (the
 * hyperlocal offer's, the heat map's). Nothing of the program reads through it yet.
 */
class LocationSource(val context: Context)
