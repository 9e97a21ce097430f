/*
 * Starts the main screen, decides at creation whether it may show at all, and then hands every
 * user action and system event to MainStore as a Message. The store answers with view states,
 * which render draws, and with effects, which handleEffect runs. Many effects send messages back
 * to the store, so popups, links and permissions move as a dialogue between the two. The tab
 * screens live in one container, kept and re-attached by showTab. Links that arrive before sign-in
 * are stored in SkippedLinks and handed to the store when the start popups load.
 */
package com.zenberel.delivery.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import chat.ChatNavigator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenberel.delivery.model.announcement.AnnouncementSource
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import com.zenberel.delivery.ui.onboarding.OnboardingDialogFragment
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import numbers.formatRating
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.trivial.TrivialBottomPanelFlowFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.hyperlocal.DeliveryAreaRepositoryImpl
import ru.mibetec.model.hyperlocal.HireHyperLocalFragment
import app.di.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.store.MainScreenFactory
import com.zenberel.delivery.ui.main.store.MainStore
import com.zenberel.delivery.ui.main.store.MainViewState
import com.zenberel.delivery.ui.main.store.MainViewStateMapper
import com.zenberel.delivery.ui.invalid_installation.InvalidInstallationActivity
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment
import com.zenberel.delivery.ui.taking.flow.TakingFlowFragment
import com.zenberel.delivery.ui.timeslots.flow.TimeslotsFlowFragment
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import javax.inject.Inject
import ru.mibetec.base.model.session.SessionProviderContract
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BackPressHandler
import ru.mibetec.base.utils.attachedIn
import ru.mibetec.base.utils.showKept
import ru.mibetec.model.InstallationProvider
import tabs.MainTabProvider
import tabs.OrderPageOpener

/**
 * The launcher and main screen: a bottom bar with the tabs MainReducer picks for the courier and,
 * above it, the container of the selected tab's screen. A courier with no session is sent to
 * the signed-out flow.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Key of the MainPath extra that requestedPath and onNewIntent read. CHAT_ITEM equals the
         * number of tabs, one past the highest ordinal (6 with the six tabs createTabScreen
         * knows), so the chat item's id never collides with a tab's.
         */
        private const val EXTRA_PATH = "extras.main_path"
        /** The bar's item of the support chat, after the tabs (whose item ids are their ordinals). */
        private val CHAT_ITEM = MainTab.values().size
        /**
         * Request code that onRequestPermissionsResult matches to recognise this permission
         * request.
         */
        private const val REQUEST_NOTIFICATIONS = 1

        @JvmStatic
        fun create(context: Context): Intent = Intent(context, MainActivity::class.java)

        @JvmStatic
        fun start(context: Context) {
            start(context, MainPath.Root)
        }

        @JvmStatic
        fun start(context: Context, path: MainPath) {
            context.startActivity(withPath(context, path))
        }

        /** Brings the running main screen to the front (or starts it) at [path]. */
        @JvmStatic
        fun openWithPath(context: Context, path: MainPath) {
            // CLEAR_TOP together with SINGLE_TOP reuses a running instance, which then gets the
            // intent in onNewIntent instead of a new screen being created.
            context.startActivity(
                withPath(context, path).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        /** Back to the main screen at its default tab, closing [activity]. */
        @JvmStatic
        fun openDefault(activity: Activity) {
            openWithPath(activity, MainPath.Root)
            // Finishing after the start leaves the main screen in place of the activity that was
            // closed.
            activity.finish()
        }

        private fun withPath(context: Context, path: MainPath): Intent {
            val intent = create(context).putExtra(EXTRA_PATH, path)
            // Starting an activity from a context that is not an activity needs a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    @Inject
    lateinit var session: SessionProviderContract

    @Inject
    lateinit var store: MainStore

    @Inject
    lateinit var viewStateMapper: MainViewStateMapper

    @Inject
    lateinit var announcementProvider: AnnouncementSource

    @Inject
    lateinit var onboardingProvider: OnboardingProvider

    @Inject
    lateinit var deliveryAreaRepository: DeliveryAreaRepositoryImpl

    @Inject
    lateinit var screenFactory: MainScreenFactory

    /**
     * The container that holds the tab screens; showTab and tabScreen both work on it.
     */
    override val containerId: Int
        get() = R.id.main_container

    /** The links that came while no courier was signed in, offered at the start. */
    private val skippedLinks by lazy { SkippedLinks(this) }

    /** Told which tab the courier picked; the store answers with the tabs to show. */
    var onTabClicked: (MainTab) -> Unit = {}

    /** The path this screen was opened at, for the store's start: an app link's, or the one asked for. */
    val requestedPath: MainPath
        get() = intent?.data?.let { MainPath.fromLink(it.toString()) }
            ?: intent?.getSerializableExtra(EXTRA_PATH) as? MainPath ?: MainPath.Root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An installation from outside the stores sees only the block, whatever it was opened for.
        if (!InstallationProvider(this).isInstallationValid()) {
            InvalidInstallationActivity.start(this)
            // Returning before setContentView leaves no views and no store binding, so render and
            // handleEffect never run in this instance.
            return
        }
        // This is checked only after the installation, so an invalid installation never reaches
        // the sign-in.
        if (session.getSession() == null) {
            // A link that opened the app is kept, to be offered once a courier is signed in.
            intent?.data?.let { skippedLinks.add(it.toString()) }
            UnauthorizedActivity.start(this)
            return
        }
        setContentView(R.layout.main_activity)
        // render creates the bar items with tab ordinals as their ids. An id that matches no tab
        // is dropped by getOrNull.
        findViewById<BottomNavigationView>(R.id.main_tabs).setOnItemSelectedListener { item ->
            if (item.itemId == CHAT_ITEM) {
                store.accept(MainStore.Message.ChatClicked)
                // Returning false keeps the chat item unselected, so the tab that was checked
                // stays checked while the chat opens.
                return@setOnItemSelectedListener false
            }
            // onTabClicked is read when an item is picked, so the assignment below takes effect
            // even though it comes after this listener.
            MainTab.values().getOrNull(item.itemId)?.let(onTabClicked)
            true
        }
        onTabClicked = { store.accept(MainStore.Message.TabClicked(it)) }
        findViewById<View>(R.id.main_working).setOnClickListener { store.accept(MainStore.Message.WorkingClicked) }
        findViewById<View>(R.id.main_working_hint).setOnClickListener { store.accept(MainStore.Message.WorkingHintDismissed) }
        findViewById<View>(R.id.main_hyperlocal_footer).setOnClickListener {
            // The hire funnel opens as a bottom panel straight from the view, without going
            // through the store.
            TrivialBottomPanelFlowFragment.newInstance({ FragmentScreen { HireHyperLocalFragment() } }).show(supportFragmentManager, "hyperlocal")
        }
        // An onboarding closed (or its dialog gone) lets the start popups go on.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // The false flag watches only the fragments of this manager, not nested ones, and this
            // manager is where the onboarding dialog is shown.
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is OnboardingDialogFragment) store.accept(MainStore.Message.OnboardingClosed)
            }
        }, false)
        // Bound last, after every listener exists, so the first state and the first effects find
        // the views and onTabClicked ready.
        addDisposable(store.bind(requestedPath, viewStateMapper, ::render, ::handleEffect))
    }

    private fun handleEffect(effect: MainStore.Effect) {
        // Each effect is carried out on the views or the system, and where the store waits for an
        // answer, it is answered with a Message. Effects aimed at a tab's flow do nothing when
        // another tab is shown, and effects not listed are ignored.
        when (effect) {
            is MainStore.Effect.SelectTab -> showTab(effect.tab)
            is MainStore.Effect.OpenOrdersPage -> (tabScreen as? OrderPageOpener)?.openPage(effect.page, effect.showMap)
            // A place inside the profile or the time slots tab (a link's, a push's), opened by the tab's flow.
            is MainStore.Effect.OpenProfilePath -> (tabScreen as? ProfileFlowFragment)?.openPath(effect.profilePath.link, effect.notification)
            is MainStore.Effect.OpenTimeslotsPath -> (tabScreen as? TimeslotsFlowFragment)?.navigateToLink(effect.timeslotsPath.link)
            is MainStore.Effect.ScreenReady -> {
                if (effect.requestPermissions) requestNotificationPermission()
                // The orders' screens open with the hint on the working switch, for a courier not working.
                if (effect.isInitial) store.accept(MainStore.Message.WorkingHintRequested)
                // A link kept back while a start popup showed is offered now.
                effect.skippedLink?.let(::offerSkippedLink)
            }
            MainStore.Effect.ShowNotificationPermissionDenied ->
                Toast.makeText(this, R.string.main_notifications_denied, Toast.LENGTH_LONG).show()
            // ChatNavigator opens the chat. The chat's bar item is never checked, so the current
            // tab stays selected.
            MainStore.Effect.OpenChat -> ChatNavigator().open(this)
            // A taxi courier's order that came as the screen opened is opened at once.
            is MainStore.Effect.OpenOrder -> startActivity(screenFactory.orderDetailsScreen(effect.orderId).createIntent(this))
            // The start popups: the unread announcements first, then the onboarding of the main screen.
            MainStore.Effect.LoadStartPopups -> {
                // The kept links go to the store before the popups load, so the store can offer
                // one later.
                store.accept(MainStore.Message.SkippedLinksLoaded(skippedLinks.all()))
                // An empty unread list goes straight to the onboarding. A failed load is only
                // logged and sends neither message.
                addDisposable(announcementProvider.loadUnreadAnnouncements().toMaybe().onMain { unread ->
                    store.accept(if (unread.isEmpty()) MainStore.Message.OnboardingPointReached else MainStore.Message.AnnouncementPointReached)
                })
                // With a hyperlocal offer the footer offers its hire funnel.
                addDisposable(deliveryAreaRepository.fetchInfo().toMaybe().onMain {
                    // Any result turns the footer on, and a failed fetch sends nothing.
                    store.accept(MainStore.Message.HyperLocalFromFunnelAvailable(true))
                })
            }
            // The panel's second argument sends OnboardingPointReached, which moves on from the
            // announcement to the onboarding.
            MainStore.Effect.ShowAnnouncement -> TrivialBottomPanelFlowFragment.newInstance({ screenFactory.announcementScreen() }) {
                store.accept(MainStore.Message.OnboardingPointReached)
            }.show(supportFragmentManager, "announcement")
            // When there is no onboarding (an empty Maybe), no dialog is shown and no
            // OnboardingDisplayed is sent.
            MainStore.Effect.ShowOnboarding -> addDisposable(onboardingProvider.getOnboarding(OnboardingDisplayLocation.MainScreen).onMain {
                // The fragment is made through the screen with the activity's fragment factory and
                // shown as a dialog tagged "onboarding". Its destruction is reported by the
                // lifecycle callback registered in onCreate.
                screenFactory.onboardingScreen(it).createFragment(supportFragmentManager.fragmentFactory).show(supportFragmentManager, "onboarding")
                store.accept(MainStore.Message.OnboardingDisplayed(it))
            })
            is MainStore.Effect.ShowSkippedLink -> offerSkippedLink(effect.link)
            // Opened or turned down, the link is not offered again; dismissed, it is at the next start.
            is MainStore.Effect.AcceptSkippedLink -> {
                // The link is removed from the kept ones first, so it is gone from them whatever
                // happens when it opens.
                skippedLinks.remove(effect.link)
                store.accept(MainStore.Message.OpenLink(effect.link, null))
            }
            is MainStore.Effect.DeclineSkippedLink -> skippedLinks.remove(effect.link)
            is MainStore.Effect.ShowRatingChanged ->
                showAlertDialog(message = getString(R.string.main_rating_changed, formatRating(effect.rating)))
            MainStore.Effect.Exit -> finish()
            MainStore.Effect.OpenWaitingPage -> {
                // The waiting page replaces the main screen: it is started, and then this activity
                // finishes.
                startActivity(screenFactory.waitingPageScreen().createIntent(this))
                finish()
            }
            else -> {}
        }
    }

    /** Offers to open [link], which came while the screen could not open it. */
    private fun offerSkippedLink(link: String) {
        // Each way out of the dialog sends its own message with the link, so the store can tell
        // opening, declining and cancelling apart.
        showAlertDialog(
            title = getString(R.string.main_skipped_link_title),
            message = link,
            primaryButton = AlertButton(getString(R.string.main_skipped_link_open)) {
                store.accept(MainStore.Message.SkippedLinkAccepted(link))
            },
            secondaryButton = AlertButton(getString(R.string.main_skipped_link_decline), AlertButton.ButtonStyles.SecondaryButtonStyle) {
                store.accept(MainStore.Message.SkippedLinkDeclined(link))
            },
            onCancel = { store.accept(MainStore.Message.SkippedLinkDismissed(link)) },
        )
    }

    /** Runs [onSuccess] on the main thread with what this loads in the background, if anything; a failure is only logged. */
    private fun <T : Any> Maybe<T>.onMain(onSuccess: (T) -> Unit): Disposable = subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onSuccess) { Log.warn("Failed to load a start popup", it) }

    /** Asks for the permission to show notifications, where the system asks for it and it is not granted. */
    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older systems
        // are not asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        // The answer arrives in onRequestPermissionsResult under REQUEST_NOTIFICATIONS.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS)
    }

    /**
     * The screen of each tab, made once and kept (detached) while another tab is shown. A tab
     * whose screen is not joined yet has none: its page stays empty.
     */
    private fun createTabScreen(tab: MainTab): Fragment? = when (tab) {
        // Orders
        MainTab.TAKING -> TakingFlowFragment.newInstance()
        // Route (contracts)
        MainTab.CONTRACT_ROUTE -> com.zenberel.delivery.ui.contract.flow.RouteFlowFragment.create()
        // Time slots
        MainTab.TIMESLOTS -> TimeslotsFlowFragment.create()
        // Taxi mode: home
        MainTab.TAXI_MODE_HOME -> com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlowFragment.create()
        // Taxi mode: orders
        MainTab.TAXI_MODE_ORDERS -> com.zenberel.delivery.ui.taxi.orders_flow.TaxiOrdersFlowFragment()
        // Profile
        MainTab.PROFILE -> ProfileFlowFragment.newInstance(null)
    }

    /** Puts [tab]'s screen into the container, the screen of the tab shown before kept detached. */
    private fun showTab(tab: MainTab) {
        // Selecting the tab that is already shown does nothing, so its screen is neither replaced
        // nor re-attached.
        if ((tabScreen as? MainTabProvider)?.mainTab == tab) return
        // tab.name is the key of the kept screen. The factory builds a screen only for a tab that
        // has none kept, and a null result leaves the page empty.
        supportFragmentManager.showKept(containerId, tab.name) { createTabScreen(tab) }
    }

    /** The screen of the tab shown now; the screens of the other tabs are kept detached. */
    private val tabScreen: Fragment?
        get() = supportFragmentManager.attachedIn(containerId)

    override fun onBackPressed() {
        // The tab's screen gets back first. A tab screen that is no BackPressHandler, or that
        // returns false, passes back on to the store.
        if ((tabScreen as? BackPressHandler)?.onBackPressed() == true) return
        store.accept(MainStore.Message.BackClicked)
    }

    /** Opened again (a link, or [openWithPath]): the store goes where it asks. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes requestedPath and any later reads see the new intent rather than the
        // first one.
        setIntent(intent)
        val link = intent.data?.toString()
        val path = intent.getSerializableExtra(EXTRA_PATH) as? MainPath
        // A link wins over a path, and an intent with neither changes nothing.
        when {
            link != null -> store.accept(MainStore.Message.OpenLink(link, null))
            path != null -> store.accept(MainStore.Message.OpenPath(path))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, sends nothing. Any refusal sends
        // NotificationPermissionDenied.
        if (requestCode == REQUEST_NOTIFICATIONS && grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            store.accept(MainStore.Message.NotificationPermissionDenied)
        }
    }

    /**
     * Shows the working switch and its hint, and the tabs of [state], the selected one checked; a
     * tab's bar item id is its ordinal.
     */
    fun render(state: MainViewState) {
        // A null bar, when the layout was never set, makes the whole render do nothing.
        val bar = findViewById<BottomNavigationView>(R.id.main_tabs) ?: return
        // The switch shows only in the Idle working state; any other state hides it and unchecks
        // it.
        val working = state.workingState as? MainViewState.WorkingState.Idle
        findViewById<SwitchCompat>(R.id.main_working).apply {
            isVisible = working != null
            text = working?.caption
            isChecked = working?.isWorking == true
        }
        findViewById<View>(R.id.main_hyperlocal_footer).isVisible = state.isHireHyperLocalVisible
        findViewById<TextView>(R.id.main_working_hint).apply {
            isVisible = state.workingHintState != null
            text = state.workingHintState?.title
        }
        // The menu is rebuilt on every render, so the tabs shown always match state.visibleTabs
        // and their order.
        bar.menu.clear()
        state.visibleTabs.forEach { tab ->
            bar.menu.add(Menu.NONE, tab.tab.ordinal, Menu.NONE, tab.label)
                .setIcon(if (tab.isSelected) tab.iconSelected else tab.iconUnselected)
                .isChecked = tab.isSelected
        }
        // The chat item goes last, with the id CHAT_ITEM, and is not checkable, so tapping it
        // never moves the selection.
        bar.menu.add(Menu.NONE, CHAT_ITEM, Menu.NONE, state.chatTab.label).setIcon(state.chatTab.icon).isCheckable = false
        // The bar re-checks an item of its own while items are added; check the selected one last.
        state.visibleTabs.firstOrNull { it.isSelected }?.let { bar.menu.findItem(it.tab.ordinal).isChecked = true }
    }
}
