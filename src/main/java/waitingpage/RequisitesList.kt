/*
 * Keeps the items in a BehaviorSubject, which replays the latest list to each new observer.
 */
package waitingpage

import changes.RequisiteChange
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The requisites to send again and what the courier gave for each, as the blocks of the form change them. */
class RequisitesList {

    private val items = BehaviorSubject.createDefault(emptyList<RequisiteItem>())

    fun observeValue(): Observable<List<RequisiteItem>> = items

    /** Starts over with [requisites], none given yet; the same requisites keep what was given. */
    fun setRequisites(requisites: List<RequisiteItem>) {
        // Compares keys in order: [a, b] again keeps the old items, while [b, a] replaces them.
        if (items.value.orEmpty().map { it.requisite.key } != requisites.map { it.requisite.key }) items.onNext(requisites)
    }

    fun updateValue(change: RequisiteChange) {
        // Swaps in a new item for the matching key; an unknown key still emits the same list.
        items.onNext(items.value.orEmpty().map { if (it.requisite.key == change.requisite.key) RequisiteItem(it.requisite, change) else it })
    }
}
