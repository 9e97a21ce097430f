package com.zenberel.delivery.ui.autoupdate.optional

import updateinfo.FlexibleUpdateInfo
import updateinfo.ImmediateUpdateInfo

/** The offer of an optional update, and the three ways to take it. */
interface OptionalUpdateView {

	/** Starts the store's in-app update for a version it may install in the app. */
	fun startInAppUpdate(updateInfo: FlexibleUpdateInfo)

	/** Opens the store page of a newer version the store can't install in the app. */
	fun openStorePage(updateInfo: ImmediateUpdateInfo)

	/** Opens this app's page in the store when there is no store offer. */
	fun openStore()
}
