/*
 * Fills the mandatory update view with texts from string resources and routes the update button's
 * click to the view's store opener.
 */
package com.zenberel.delivery.ui.autoupdate.required

import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BasePresenter

class RequiredUpdatePresenter(
	private val strings: StringResources
) : BasePresenter<RequiredUpdateView>() {

	/**
	 * The texts are read and pushed whenever a view attaches, so a recreated view gets them again
	 * without the presenter storing them.
	 */
	override fun onViewAttached(view: RequiredUpdateView) {
		view.showTitleAndMessage(
			title = strings.getString(ResourceIds.requiredUpdateTitle),
			message = strings.getString(ResourceIds.requiredUpdateMessage)
		)
		view.setButtonTitle(strings.getString(ResourceIds.requiredUpdateButton))
	}

	fun onUpdateClicked() {
		// view!! throws if no view is attached when the click arrives.
		view!!.openStore()
	}
}
