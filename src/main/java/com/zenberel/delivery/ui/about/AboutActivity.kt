/*
 * Shows the about layout and fills in the app name resource and the version name from the build
 * config.
 */
package com.zenberel.delivery.ui.about

import android.os.Bundle
import android.widget.TextView
import app.di.BaseActivity
import com.zenberel.delivery.R
import config.AppBuildConfig

/** About the app, opened from the help menu: the app's name and the version installed. */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_activity)
        findViewById<TextView>(R.id.aboutAppName).setText(R.string.app_name)
        // The version text is the build's version name, set on every creation.
        findViewById<TextView>(R.id.aboutVersion).text = AppBuildConfig.versionName
    }
}
