/*
 * Wraps the about activity as a Cicerone activity screen whose intent targets AboutActivity.
 */
package com.zenberel.delivery.ui.about

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.androidx.ActivityScreen

/** The about page ([AboutActivity]) as a screen of the app's navigation. */
class AboutScreen : ActivityScreen {
    override fun createIntent(context: Context) = Intent(context, AboutActivity::class.java)
}
