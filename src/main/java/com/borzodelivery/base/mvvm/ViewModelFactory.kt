/*
 * Builds a ViewModelProvider with a one-off Factory around the lambda and asks it for the model of
 * the given class.
 */
package com.borzodelivery.base.mvvm

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** Gets the view model kept by an owner, building it with a lambda the first time. */
object ViewModelFactory {

    /** The [VM] kept in [owner]'s store; [create] builds it when the store has none yet. */
    inline fun <reified VM : androidx.lifecycle.ViewModel> create(
        owner: ViewModelStoreOwner,
        noinline create: () -> VM
    ): VM = create(owner, VM::class.java, create)

    /** The same for a caller that names the view model's [type] (Java). */
    @JvmStatic
    fun <VM : androidx.lifecycle.ViewModel> create(owner: ViewModelStoreOwner, type: Class<VM>, create: () -> VM): VM =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            // The lambda's result must be of the requested type, or the cast throws
            // ClassCastException. The provider calls this only when its store lacks the class.
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                modelClass.cast(create())!!
        }).get(type)
}
