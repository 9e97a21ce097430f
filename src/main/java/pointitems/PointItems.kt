/*
 * Each row is an immutable data class that implements AdapterItem, so two rows whose fields are
 * equal compare as equal. The get-only properties add no state: each one reads a constructor field
 * back under another name, and a row's activated state reflects changed while its tag reflects
 * itemId.
 */
package pointitems

import android.text.Spanned
import detailitems.CustomerContact
import ru.mibetec.base.ui.adapter.AdapterItem

// The rows of a point's details in the order's information tab, as OrderDetailItemsMapper builds them.
// [changed] marks a row that differs from the version the courier saw; [itemId] tags its view.

/** A notice over the point, such as its state or the paid waiting. */
data class NoticeItem(val text: String, val textColor: Int, val description: String? = null) : AdapterItem {
    /**
     * The main text and the hint text are simply the notice's text and its description.
     */
    val mainText: String get() = text
    val hintText: String? get() = description
}

/** The point's address, with a button to choose it in a navigator. */
data class AddressViewItem(
    val pointId: String,
    val address: String,
    val changed: Boolean,
    val showChooseInNavigatorButton: Boolean,
    val itemId: String,
) : AdapterItem

/** Whom to call at the point. [phoneMaskingEnabled]: the number is masked before a call. */
data class ContactViewItem(
    val customerContact: CustomerContact,
    val changed: Boolean,
    val phoneMaskingEnabled: Boolean,
    val itemId: String,
) : AdapterItem {
    val contact: CustomerContact get() = customerContact
    /**
     * isEnabled carries phoneMaskingEnabled, and isActivated carries changed.
     */
    val isEnabled: Boolean get() = phoneMaskingEnabled
    val isActivated: Boolean get() = changed
    /**
     * The tag is the row's itemId.
     */
    val tag: String get() = itemId
}

/** A fact of the point with its icon: the time, what to take, the buyout, the meeting. */
data class DetailViewItem(val drawableId: Int, val text: String, val changed: Boolean, val itemId: String) : AdapterItem {
    /**
     * icon is drawableId, and isActivated is changed.
     */
    val icon: Int get() = drawableId
    val isActivated: Boolean get() = changed
    val tag: String get() = itemId
}

/** The point's note, with a link to the photos that show the way when there are any. */
data class NoteViewItem(
    val title: String,
    val text: String,
    val changed: Boolean,
    val itemId: String,
    val invisibleMileHintString: Spanned?,
    val invisibleMileHintItemId: String,
) : AdapterItem {
    val isActivated: Boolean get() = changed
    /**
     * The note text is passed through as htmlText and its tag is itemId.
     */
    val htmlText: String get() = text
    val htmlTextTag: String get() = itemId
    /**
     * subtitle is null when there is no hint text, yet subtitleTag holds invisibleMileHintItemId
     * in every case.
     */
    val subtitle: CharSequence? get() = invisibleMileHintString
    val subtitleTag: String get() = invisibleMileHintItemId
}
