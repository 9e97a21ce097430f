/*
 * Relays cancellation messages from saveMessage to the subscribers of observeMessages through a
 * PublishSubject.
 */
package cancellation

import com.zenberel.delivery.model.cancellation.local.CancellationMessage
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Hands the cancellation messages that pushes bring to the open screens (an order screen closes
 * when its order is cancelled).
 */
class CancellationMessageProvider {

    /**
     * Keeps no history: a message saved while nobody subscribes is lost, and a late subscriber
     * sees only later messages.
     */
    private val messages = PublishSubject.create<CancellationMessage>()

    fun saveMessage(message: CancellationMessage) {
        messages.onNext(message)
    }

    /** Every message saved from now on. */
    fun observeMessages(): Observable<CancellationMessage> = messages
}
