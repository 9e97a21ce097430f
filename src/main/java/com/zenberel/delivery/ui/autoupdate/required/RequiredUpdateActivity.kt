/*
 * Hosts the mandatory update screen in one fragment container that the user cannot leave with the
 * back button. start works from any Context, onCreate adds RequiredUpdateFragment a single time,
 * and each resume reports the screen to analytics.
 */
package com.zenberel.delivery.ui.autoupdate.required

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.resources.ResourceIds2
import app.resources.ResourceIdsPrimary
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.screens.Screens

class RequiredUpdateActivity : BaseActivity() {

	companion object {
		@JvmStatic
		fun start(context: Context) {
			val starter = Intent(context, RequiredUpdateActivity::class.java)
			// UpdateChecker starts it with the application's context, which needs a task of its own.
			if (context !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(starter)
		}
	}

	override val containerId: Int get() {
		return ResourceIds2.requiredUpdateContent
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(ResourceIdsPrimary.activityRequiredUpdate)

		// This runs only on a fresh start, because after recreation the fragment manager restores
		// the fragments it already held.
		if (savedInstanceState == null) {
			showFragment(RequiredUpdateFragment.create(), ScreenAnimation.NONE)
		}
	}

	override fun onResume() {
		super.onResume()
		Analytics.trackScreen(Screens.requiredUpdate)
	}

	/**
	 * super is not called, so a back press never finishes this activity, and the lint warning
	 * about the missing call is suppressed for that reason.
	 */
	@SuppressLint("MissingSuperCall")
	override fun onBackPressed() {
		// Do nothing
	}
}
