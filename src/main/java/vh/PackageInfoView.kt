/*
 * A vertical LinearLayout built in code with two TextViews: the first joins image and title, the
 * second shows the subtitle.
 */
package vh

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/** A package handed over at a point: its name over what it costs ([image] is the ware's picture code, shown as text). */
class PackageInfoView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(subtitleView)
    }

    fun bind(image: String?, title: String?, subtitle: String) {
        // Null parts are dropped before joining: image "box" and title "Milk" give "box Milk", and
        // the title alone gives "Milk".
        titleView.text = listOfNotNull(image, title).joinToString(" ")
        subtitleView.text = subtitle
    }
}
