/*
 * An observer added when the fragment is created follows viewLifecycleOwnerLiveData; when a view
 * lifecycle ends, the binding then held is marked destroyed and cleared on a later main-loop turn.
 * getValue serves that binding only while its root is still the fragment's view, and otherwise
 * inflates a new one.
 */
package ru.mibetec.base.utils

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, inflated on first read (normally in onCreateView, which returns its
 * root) and dropped once the fragment's view is destroyed, so the next view gets a new binding.
 * The binding is released after onDestroyView has run, so onDestroyView may still read it.
 */
class ViewBindingPropertyDelegate<VB : ViewBinding>(
    private val fragment: Fragment,
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : ReadOnlyProperty<Fragment, VB> {

    private var binding: VB? = null
    private var destroyedBinding: VB? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewOwner ->
                    viewOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            // The view lifecycle ends before onDestroyView is called.
                            val destroyed = binding
                            destroyedBinding = destroyed
                            // Posting lets onDestroyView, which follows the view lifecycle's
                            // onDestroy, still read the binding; the identity checks keep a
                            // binding inflated in the meantime from being cleared.
                            mainHandler.post {
                                if (binding === destroyed) binding = null
                                if (destroyedBinding === destroyed) destroyedBinding = null
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * For example, a read from the next onCreateView before the post runs finds the destroyed
     * binding, whose root is not the fragment's view, and inflates a new, unattached one.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): VB =
        binding?.takeUnless { it === destroyedBinding && thisRef.view !== it.root }
            ?: inflate(thisRef.layoutInflater, null, false).also { binding = it }
}
