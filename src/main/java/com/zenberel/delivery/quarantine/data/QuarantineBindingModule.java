/*
 * Static helper that asks the module for a LifecycleListener built from the repository, and throws
 * a NullPointerException if the module returns null.
 */
package com.zenberel.delivery.quarantine.data;

import core.LifecycleListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class QuarantineBindingModule implements Factory {
    public static LifecycleListener provideListener(QuarantineModule instance, QuarantineRepository repository) {
        return Preconditions.checkNotNullFromProvides(instance.provideListener(repository));
    }
}
