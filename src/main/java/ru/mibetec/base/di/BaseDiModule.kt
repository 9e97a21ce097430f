package ru.mibetec.base.di

/**
 * Base of the hand-written presentation modules: each subclass holds the `provide…`/`create…`
 * methods that the screen's generated factory calls to build its presenter or view model.
 */
abstract class BaseDiModule
