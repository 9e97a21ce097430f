package dialogs

import android.content.Context
import androidx.fragment.app.DialogFragment
import ru.mibetec.base.ui.base.Injection

/** Dialog fragment of the app: its fields are injected when it is attached. */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }
}
