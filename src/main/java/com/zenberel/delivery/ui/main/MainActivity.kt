package com.zenberel.delivery.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import app.di.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.store.MainStore
import com.zenberel.delivery.ui.main.store.MainViewState
import com.zenberel.delivery.ui.main.store.MainViewStateMapper
import com.zenberel.delivery.ui.invalid_installation.InvalidInstallationActivity
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import javax.inject.Inject
import ru.mibetec.base.model.session.SessionProviderContract
import ru.mibetec.base.ui.base.BackPressHandler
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
        private const val EXTRA_PATH = "extras.main_path"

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
            context.startActivity(
                withPath(context, path).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        /** Back to the main screen at its default tab, closing [activity]. */
        @JvmStatic
        fun openDefault(activity: Activity) {
            openWithPath(activity, MainPath.Root)
            activity.finish()
        }

        private fun withPath(context: Context, path: MainPath): Intent {
            val intent = create(context).putExtra(EXTRA_PATH, path)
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

    override val containerId: Int
        get() = R.id.main_container

    /** Told which tab the courier picked; the store answers with the tabs to show. */
    var onTabClicked: (MainTab) -> Unit = {}

    /** The path this screen was opened at, for the store's start. */
    val requestedPath: MainPath
        get() = intent?.getSerializableExtra(EXTRA_PATH) as? MainPath ?: MainPath.Root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An installation from outside the stores sees only the block, whatever it was opened for.
        if (!InstallationProvider(this).isInstallationValid()) {
            InvalidInstallationActivity.start(this)
            return
        }
        if (session.getSession() == null) {
            UnauthorizedActivity.start(this)
            return
        }
        setContentView(R.layout.main_activity)
        findViewById<BottomNavigationView>(R.id.main_tabs).setOnItemSelectedListener { item ->
            MainTab.values().getOrNull(item.itemId)?.let(onTabClicked)
            true
        }
        onTabClicked = { store.accept(MainStore.Message.TabClicked(it)) }
        addDisposable(store.bind(requestedPath, viewStateMapper, ::render, ::handleEffect))
    }

    private fun handleEffect(effect: MainStore.Effect) {
        when (effect) {
            is MainStore.Effect.SelectTab -> showTab(effect.tab)
            is MainStore.Effect.OpenOrdersPage -> (currentFragment as? OrderPageOpener)?.openPage(effect.page, effect.showMap)
            MainStore.Effect.Exit -> finish()
            else -> {}
        }
    }

    /**
     * The screen of each tab, made once and kept (detached) while another tab is shown. A tab
     * whose screen is not joined yet has none: its page stays empty.
     */
    private fun createTabScreen(tab: MainTab): Fragment? = when (tab) {
        // Orders
        MainTab.TAKING -> null
        // Route (contracts)
        MainTab.CONTRACT_ROUTE -> null
        // Time slots
        MainTab.TIMESLOTS -> null
        // Taxi mode: home
        MainTab.TAXI_MODE_HOME -> com.zenberel.delivery.ui.taxi.home_flow.TaxiHomeFlowFragment.create()
        // Taxi mode: orders
        MainTab.TAXI_MODE_ORDERS -> null
        // Profile
        MainTab.PROFILE -> com.zenberel.delivery.ui.profile.flow.view.ProfileFlowFragment.newInstance(null)
    }

    /** Puts [tab]'s screen into the container, the screen of the tab shown before kept detached. */
    private fun showTab(tab: MainTab) {
        val shown = currentFragment
        if ((shown as? MainTabProvider)?.mainTab == tab) return
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        shown?.let(transaction::detach)
        val kept = manager.findFragmentByTag(tab.name)
        if (kept != null) {
            transaction.attach(kept)
        } else {
            createTabScreen(tab)?.let { transaction.add(containerId, it, tab.name) }
        }
        transaction.commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        if ((currentFragment as? BackPressHandler)?.onBackPressed() == true) return
        store.accept(MainStore.Message.BackClicked)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /** Shows the tabs of [state], the selected one checked; a tab's bar item id is its ordinal. */
    fun render(state: MainViewState) {
        val bar = findViewById<BottomNavigationView>(R.id.main_tabs) ?: return
        bar.menu.clear()
        state.visibleTabs.forEach { tab ->
            bar.menu.add(Menu.NONE, tab.tab.ordinal, Menu.NONE, tab.label)
                .setIcon(if (tab.isSelected) tab.iconSelected else tab.iconUnselected)
                .isChecked = tab.isSelected
        }
        // The bar re-checks an item of its own while items are added; check the selected one last.
        state.visibleTabs.firstOrNull { it.isSelected }?.let { bar.menu.findItem(it.tab.ordinal).isChecked = true }
    }
}
