/*
 * Shows each suggestion as a text row holding its address, through TextListAdapter; submit
 * replaces the shown list with the given one.
 */
package adapters

import items.SuggestionItem
import ru.mibetec.base.ui.adapter.TextListAdapter

/** The addresses suggested for the typed text; a tap hands the suggestion on. */
class SuggestionsAdapter(onClick: (SuggestionItem) -> Unit) : TextListAdapter<SuggestionItem>({ it.address }, onClick) {
    fun submit(items: List<SuggestionItem>) = setItems(items)
}
