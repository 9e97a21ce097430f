package com.zenberel.delivery.quarantine.data;

import io.reactivex.Single;

import java.io.File;

import common.ObservableListener;

import ru.mibetec.model.courier.local.models.Quarantine;

/**
 * Also an ObservableListener, so the binding module can expose this same repository as a listener.
 */
public interface QuarantineRepository extends ObservableListener {

    File getDocumentFile(Quarantine.Document document);

    Single loadDocument(Quarantine.Document document);
}
