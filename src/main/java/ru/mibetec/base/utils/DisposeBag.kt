/*
 * Adds disposables to one process-wide CompositeDisposable that nothing shown ever clears, so they
 * stay referenced until the process ends.
 */
package ru.mibetec.base.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Subscriptions meant to live as long as the application; kept here so they are not collected. */
private val applicationDisposeBag = CompositeDisposable()

fun Disposable.addToDisposeBag(): Disposable = apply { applicationDisposeBag.add(this) }
