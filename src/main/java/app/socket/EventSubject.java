/*
 * Wraps an RxJava PublishSubject: emit reaches only current subscribers, and nothing is replayed
 * to later ones.
 */
package app.socket;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

class EventSubject {
    private PublishSubject subject = PublishSubject.create();

    public Observable getObservable() {
        return subject;
    }

    public void emit(Object item) {
        subject.onNext(item);
    }
}
