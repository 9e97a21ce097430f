/*
 * Everything HelpMenuPresenter asks of the screen: the row list, the title, progress, errors shown
 * inline or as a dialog, and opening the destinations of the rows and actions.
 */
package com.zenberel.delivery.ui.help.menu

/** The help menu as its presenter drives it. */
interface HelpMenuView {
    fun showItems(viewItems: List<Any>)

    fun setTitle(title: String)

    fun showProgress()

    fun hideProgress()

    fun showError(errorMessage: String)

    fun hideError()

    fun showErrorDialog(errorMessage: String)

    fun openInstruction(name: String, url: String)

    fun openUrl(url: String)

    fun openAboutScreen()

    fun openChangeLanguage()

    fun openNotificationSettings()

    fun openNewMessage()

    fun openTestUtils()

    fun showLogoutConfirmationDialog()

    fun restartApp()
}
