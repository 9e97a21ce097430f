/*
 * Base fragment for MVVM screens. Injection on attach supplies the view model provider; onCreate
 * builds the view model, tells it the screen is attached and starts collecting its effects. Each
 * resume reports the analytics screen. It also builds Compose views tied to the fragment's view.
 */
package ru.mibetec.base.ui.base

import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.Screen

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.borzodelivery.base.mvvm.ViewModel
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.flow.collect

/**
 * Fragment of the MVVM screens. [viewModel] comes from the injected [viewModelProvider] (which
 * keeps it in [viewModelOwner]); the effects it sends reach [handleEffect] while the fragment is
 * started.
 */
abstract class BaseMvvmFragment<VM : ViewModel<*, E>, E> : Fragment(), BackPressHandler {

    @Inject
    lateinit var viewModelProvider: Provider<VM>

    /**
     * Built on first use from the injected provider, at the latest in onCreate, so injection must
     * already have run.
     */
    val viewModel: VM by lazy { viewModelProvider.get() }

    /** What child screens report to: this screen's view model. */
    open val coordinator: Any?
        get() = viewModel

    fun provideCoordinator(): Any? = coordinator

    /** The store that keeps this screen's view model. */
    fun viewModelOwner(): ViewModelStoreOwner = this

    abstract fun handleEffect(eff: E)

    override fun onAttach(context: Context) {
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called once per fragment instance, before effect collection starts.
        viewModel.onViewAttached()
        // launchWhenStarted suspends the collection while the fragment is below STARTED, so
        // handleEffect only runs while it is at least started. The coroutine ends when the
        // fragment is destroyed.
        lifecycleScope.launchWhenStarted {
            viewModel.effects.collect { handleEffect(it) }
        }
    }

    /** A view showing [content], disposed with the fragment's view. */
    protected fun createComposeView(content: @Composable () -> Unit): ComposeView =
        ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle owner, the fragment's
            // view, is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent(content)
        }

    /** The screen as analytics names it, reported each time it shows; null: not reported. */
    open fun getScreen(): Screen? = analyticsScreen

    /** [getScreen] for the screens that name it as a property. */
    open val analyticsScreen: Screen? get() = null

    override fun onResume() {
        super.onResume()
        getScreen()?.let(Analytics::trackScreen)
    }

    override fun onBackPressed(): Boolean = false
}
