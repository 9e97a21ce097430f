/*
 * Adds space above every row except the first, leaving the list's outer edges alone.
 */
package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [space] pixels between a list's rows. */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0, and views without an adapter position (-1), get no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
