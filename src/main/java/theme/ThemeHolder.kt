/*
 * One process-wide palette; it is volatile, so a write is seen by all threads.
 */
package theme

import com.borzodelivery.base.ui.compose.theme.Palette

/** The palette the app's screens are drawn in; the application sets it before anything is shown. */
object ThemeHolder {
    @Volatile
    var palette: Palette = Palette.GREEN
}
