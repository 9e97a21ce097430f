/*
 * Builds the help menu as one flat list of rows for its view. Sections load from HelpProvider.
 * expanded holds the sections the courier opened, and showItems rebuilds the whole list each time
 * from sections, expanded and the courier's state. A load shows progress, keeps the old sections
 * when it fails, and ends by showing whatever rows exist, so the action rows appear even if the
 * sections never load.
 */
package com.zenberel.delivery.ui.help.menu

import app.resources.ResourceIds
import com.zenberel.delivery.R
import com.zenberel.delivery.model.help.HelpProvider
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.help.menu.items.extra.HelpExtraItem
import com.zenberel.delivery.ui.help.menu.items.instruction.HelpInstructionItem
import com.zenberel.delivery.ui.help.menu.items.section.HelpSectionItem
import config.AppBuildConfig
import errors.ApiErrorMapper
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.LogoutReason

/**
 * The help centre's menu: the sections of [helpType] from the backend, a section's instructions
 * shown under it while it is expanded, then the actions (about, language, notification settings,
 * writing to support, test utilities, logout, restart) that fit the courier's state.
 */
class HelpMenuPresenter(
    private val helpType: HelpType,
    private val helpProvider: HelpProvider,
    private val courierProvider: CourierProvider,
    private val countryProvider: CountryProvider,
    private val strings: StringResources,
) : BasePresenter<HelpMenuView>() {

    /**
     * Null until the first load succeeds. This is what tells a first failure, shown as a
     * full-screen error, from a later one, shown as a dialog.
     */
    private var sections: List<HelpSectionItem.Section>? = null
    /**
     * Sections are matched by data-class equality, so after a reload a section with the same title
     * and instructions stays expanded.
     */
    private val expanded = mutableSetOf<HelpSectionItem.Section>()

    override fun onViewAttached(view: HelpMenuView) {
        view.setTitle(strings.getString(R.string.help_title))
        // A view attached again after the sections have loaded is redrawn from memory, without a
        // new request.
        if (sections == null) load() else showItems()
    }

    fun onRefresh() = load()

    /** A section's row expands it, or collapses it when expanded. */
    fun onItemClicked(section: HelpSectionItem.Section) {
        // remove returns false when the section was not expanded, and the section is then added,
        // so one call toggles it.
        if (!expanded.remove(section)) expanded.add(section)
        showItems()
    }

    fun onUrlClicked(instruction: HelpInstructionItem.Instruction) {
        // view is null while no view is attached, and the tap is then dropped.
        view?.openInstruction(instruction.title, instruction.url)
    }

    fun onItemAction(extra: HelpExtraItem.Extra) {
        val view = view ?: return
        when (extra) {
            HelpExtraItem.Extra.ABOUT -> view.openAboutScreen()
            HelpExtraItem.Extra.CHANGE_LANGUAGE -> view.openChangeLanguage()
            HelpExtraItem.Extra.NOTIFICATION_SETTINGS -> view.openNotificationSettings()
            HelpExtraItem.Extra.NEW_MESSAGE -> view.openNewMessage()
            HelpExtraItem.Extra.TEST_UTILS -> view.openTestUtils()
            HelpExtraItem.Extra.LOGOUT -> view.showLogoutConfirmationDialog()
            HelpExtraItem.Extra.RESTART_APP -> view.restartApp()
        }
    }

    /** Signs out; the app starts anew, at the sign-in. */
    fun onLogoutConfirmed() {
        courierProvider.logout(LogoutReason.MANUAL_LOGOUT)
        view?.restartApp()
    }

    private fun load() {
        view?.showProgress()
        // doFinally hides the progress after either outcome. addDisposable ties the subscription
        // to the presenter.
        helpProvider.getSections(helpType)
            .applySchedulers()
            .doFinally { view?.hideProgress() }
            .subscribe({
                sections = it
                view?.hideError()
                showItems()
            }, { error ->
                val message = strings.getString(
                    if (ApiErrorMapper.map(error).isNetworkError()) ResourceIds.error_network else ResourceIds.error_default
                )
                // With sections shown already, the list stays and the error comes as a dialog.
                if (sections == null) view?.showError(message) else view?.showErrorDialog(message)
                // The list is also shown after an error, so a first failure still lists the action
                // rows with the error.
                showItems()
            })
            .addDisposable()
    }

    private fun showItems() {
        val items = mutableListOf<Any>()
        sections.orEmpty().forEach { section ->
            val isExpanded = section in expanded
            items.add(HelpSectionItem(section, isExpanded))
            // Example: sections A, with 2 instructions, and B, with A expanded, give the rows A,
            // A's two nested instructions, B, and then the extras.
            if (isExpanded) section.instructions.forEach { items.add(HelpInstructionItem(it, isNested = true)) }
        }
        // The extras come after all the sections, in enum order, and each title is resolved
        // through titleOf.
        extras().forEach { items.add(HelpExtraItem(it, strings.getString(titleOf(it)))) }
        view?.showItems(items)
    }

    private fun extras(): List<HelpExtraItem.Extra> {
        // Example: a signed-in courier in a release build whose country has one language sees
        // about, notification settings, new message, logout and restart, but neither change
        // language nor test utilities.
        val signedIn = courierProvider.isAuthorized()
        val languages = countryProvider.selectedCountry().availableLanguages.size
        // The when has no else branch, so a new Extra does not compile until it is given a rule
        // here and a title in titleOf.
        return HelpExtraItem.Extra.values().filter {
            when (it) {
                HelpExtraItem.Extra.CHANGE_LANGUAGE -> languages > 1
                HelpExtraItem.Extra.NOTIFICATION_SETTINGS,
                HelpExtraItem.Extra.NEW_MESSAGE,
                HelpExtraItem.Extra.LOGOUT -> signedIn
                HelpExtraItem.Extra.TEST_UTILS -> AppBuildConfig.isDebug
                HelpExtraItem.Extra.ABOUT, HelpExtraItem.Extra.RESTART_APP -> true
            }
        }
    }

    private fun titleOf(extra: HelpExtraItem.Extra): Int = when (extra) {
        HelpExtraItem.Extra.ABOUT -> R.string.help_about
        HelpExtraItem.Extra.CHANGE_LANGUAGE -> R.string.help_change_language
        HelpExtraItem.Extra.NOTIFICATION_SETTINGS -> R.string.help_notification_settings
        HelpExtraItem.Extra.NEW_MESSAGE -> R.string.help_new_message
        HelpExtraItem.Extra.TEST_UTILS -> R.string.help_test_utils
        HelpExtraItem.Extra.LOGOUT -> R.string.help_logout
        HelpExtraItem.Extra.RESTART_APP -> R.string.help_restart_app
    }
}
