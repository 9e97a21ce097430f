package com.zenberel.delivery.quarantine.data;

import io.reactivex.Single;

import java.io.File;

import core.LifecycleListener;

import ru.mibetec.model.courier.local.models.Quarantine;

/**
 * Also an ObservableListener, so the binding module can expose this same repository as a LifecycleListener.
 */
public interface QuarantineRepository extends LifecycleListener {

    File getDocumentFile(Quarantine.Document document);

    Single loadDocument(Quarantine.Document document);
}
