/*
 * Base the app's dialog fragments extend; a subclass overrides handleBackPressed to consume the
 * back press.
 */
package dialogs

import android.content.Context
import androidx.fragment.app.DialogFragment
import ru.mibetec.base.ui.base.Injection

/**
 * Dialog fragment with members injection through the nearest injector (its [Inject][javax.inject.Inject]
 * fields are set before it is created). A screen that holds one in a container asks it first on back.
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, ahead of the rest of the lifecycle.
        Injection.inject(this)
        super.onAttach(context)
    }

    /** Whether the dialog used the back press; by default it doesn't. */
    open fun handleBackPressed(): Boolean = false
}
