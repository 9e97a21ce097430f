/*
 * Commands for the forced-update screen: the button title, the title and message, and opening the
 * store.
 */
package com.zenberel.delivery.ui.autoupdate.required

/** The forced-update screen: its texts, and the store it sends the courier to. */
interface RequiredUpdateView {

	fun setButtonTitle(buttonTitle: String)

	fun showTitleAndMessage(title: String, message: String)

	/** Opens this app's page in the store. */
	fun openStore()
}
