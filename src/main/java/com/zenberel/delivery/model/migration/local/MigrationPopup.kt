package com.zenberel.delivery.model.migration.local

/** A migration popup; no code says what it holds or when it shows. */
class MigrationPopup
