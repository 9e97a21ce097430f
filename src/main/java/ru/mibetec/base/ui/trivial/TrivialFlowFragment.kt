package ru.mibetec.base.ui.trivial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.zenberel.delivery.R
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.base.FlowNavigation
import ru.mibetec.base.ui.base.ScreenBuilder

/**
 * A flow with no logic of its own: it opens the screen its [ScreenBuilder] makes and lets its
 * screens move among themselves through [innerNavigation].
 */
class TrivialFlowFragment : Fragment(), BackPressHandler {

    private val flowNavigation = FlowNavigation(this) { R.id.base_trivial_container }

    val innerNavigation: Cicerone<Router>
        get() = flowNavigation.cicerone

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.base_trivial_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val builder = requireArguments().getParcelable<ScreenBuilder>(ARG_SCREEN_BUILDER)
            innerNavigation.router.newRootScreen(checkNotNull(builder) { "no screen builder" }.make())
        }
    }

    override fun onResume() {
        super.onResume()
        flowNavigation.onResume()
    }

    override fun onPause() {
        flowNavigation.onPause()
        super.onPause()
    }

    override fun onBackPressed(): Boolean = flowNavigation.onBackPressed()

    companion object {
        private const val ARG_SCREEN_BUILDER = "args.screen_builder"

        @JvmStatic
        fun newInstance(screenBuilder: ScreenBuilder) = TrivialFlowFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_SCREEN_BUILDER, screenBuilder) }
        }
    }
}
