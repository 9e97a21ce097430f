/*
 * Handles the two buttons of the optional update dialog. Skipping calls recordPrompt on the
 * provider, and accepting reads the pending update and picks a view method from the type of its
 * info.
 */
package com.zenberel.delivery.ui.autoupdate.optional

import com.zenberel.delivery.model.autoupdate.AutoUpdateContract
import com.zenberel.delivery.model.autoupdate.local.PendingUpdate
import updateinfo.FlexibleUpdateInfo
import updateinfo.ImmediateUpdateInfo
import ru.mibetec.base.ui.base.BasePresenter
import ru.mibetec.base.utils.Optional

class OptionalUpdatePresenter(
	private val autoUpdateProvider: AutoUpdateContract,
) : BasePresenter<OptionalUpdateView>() {

	fun skipUpdate() {
		autoUpdateProvider.recordPrompt()
	}

	fun handlePendingUpdate() {
		// blockingFirst blocks the calling click handler until the first emission arrives, the !!
		// throws if that emission's value is null, and view!! assumes the view is still attached.
		autoUpdateProvider.observePendingUpdate().blockingFirst().value!!.let {
			when (val updateInfo = it.updateInfo) {
				is FlexibleUpdateInfo -> view!!.startInAppUpdate(updateInfo)
				is ImmediateUpdateInfo -> view!!.openStorePage(updateInfo)
				else -> view!!.openStore()
			}
		}
	}
}
