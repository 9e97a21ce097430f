/*
 * Subclasses override containerId, titleRes and isBackButtonVisible, which onCreate and
 * showFragment read. onCreate injects the members before the superclass call, then applies the
 * title and the up button. onDestroy ends every subscription added through addDisposable and drops
 * posted work. showFragment makes sure a container exists, then replaces its fragment;
 * currentFragment and onBackPressed read that same container.
 */
package app.di

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.base.utils.hideKeyboard

/**
 * Base of the app's activities: members injection, a title, subscriptions that end with the
 * activity, and one container view ([containerId]) whose fragment is the current screen.
 * Without an own layout (no setContentView before [showFragment]) the activity gets
 * `base_activity_container`, whose only view is the container.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Id of the view that holds the current screen. */
    protected open val containerId: Int
        get() = R.id.base_container

    /** Title shown for this activity, if it sets one. */
    @get:StringRes
    protected open val titleRes: Int?
        get() = null

    /**
     * Once disposed, a CompositeDisposable disposes anything added to it at once, so subscriptions
     * added after onDestroy never run.
     */
    private val disposables = CompositeDisposable()

    /** Runs posted work on the main thread while the activity lives. */
    @JvmField
    protected val handler = android.os.Handler(android.os.Looper.getMainLooper())

    /** Whether the activity is started (visible), so it may show dialogs. */
    val isActive: Boolean
        get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)

    /** Whether the activity's action bar, where it has one, shows the back (up) button. */
    protected open fun isBackButtonVisible(): Boolean = false

    /** Told when an order or batch the courier holds has been cancelled. */
    protected open fun onCancellationMessage(message: com.zenberel.delivery.model.cancellation.local.CancellationMessage) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so fragments the superclass restores can already
        // use the injected members.
        Injection.inject(this)
        super.onCreate(savedInstanceState)
        titleRes?.let { setTitle(it) }
        // Without an action bar the null check skips this.
        if (isBackButtonVisible()) supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        // Disposed first, so no subscription callback reaches a destroyed activity.
        disposables.dispose()
        // A null token removes every pending callback and message at once.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** The fragment now in the container, if any. */
    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(containerId)

    /**
     * Puts [fragment] into the container in place of the current screen; with [addToBackStack]
     * back returns to the screen it replaced.
     */
    @JvmOverloads
    fun showFragment(
        fragment: Fragment,
        animation: ScreenAnimation = ScreenAnimation.NONE,
        addToBackStack: Boolean = false,
    ) {
        // Checks for the view, not a flag: a subclass that set its own layout containing
        // containerId keeps that layout.
        if (findViewById<android.view.View>(containerId) == null) {
            setContentView(R.layout.base_activity_container)
        }
        // replace removes whatever fragment the container held; commit throws
        // IllegalStateException once the activity's state has been saved.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(animation.enter, animation.exit, animation.popEnter, animation.popExit)
            .replace(containerId, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }
            .commit()
    }

    /** Hides the keyboard from the view that has the focus, if any. */
    fun hideKeyboard() {
        currentFocus?.hideKeyboard()
    }

    /** Back goes first to the current screen, if it handles back itself. */
    override fun onBackPressed() {
        // The fragment returns true to take the back press; a false result, or a fragment that is
        // not a BackPressHandler, lets the activity handle it.
        if ((currentFragment as? BackPressHandler)?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
