/*
 * Shows a single text view listing the build's version name and code, app type, API version,
 * country and language, all read from AppBuildConfig.
 */
package com.zenberel.delivery.ui.test_utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.di.BaseActivity
import config.AppBuildConfig

/**
 * The test utilities of a debug build, opened from the help menu: what the build was made with,
 * for a tester to read off.
 */
class TestUtilsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = with(AppBuildConfig) {
                "version: $versionName ($versionCode)\ntype: $appType\napi: $apiVersion\ncountry: $country\nlanguage: $language"
            }
        })
    }

    companion object {
        /**
         * Opens the activity from any context; the intent carries no extras, so the screen always
         * shows the current build's values.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TestUtilsActivity::class.java))
        }
    }
}
