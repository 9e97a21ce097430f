/*
 * Holds the build settings as mutable values shared by the whole process, each starting as false,
 * zero or empty until it is assigned. @JvmStatic gives Java callers static accessors.
 */
package config

import java.util.UUID

/**
 * The build's settings, filled once in DApplication.attachBaseContext before anything reads them:
 * versions, country and language, the backend's domains, the app's key and the flavor.
 */
object AppBuildConfig {

    @JvmStatic var isDebug: Boolean = false
    @JvmStatic var isStaging: Boolean = false
    @JvmStatic var isLoggingEnabled: Boolean = false
    @JvmStatic var isProduction: Boolean = false
    @JvmStatic var versionCode: Int = 0
    @JvmStatic var versionName: String = ""
    @JvmStatic var language: String = ""
    /**
     * A blank country makes AppFlavor.isGlobalApp return true.
     */
    @JvmStatic var country: String = ""
    @JvmStatic var appType: String = ""
    @JvmStatic var buildSuffix: String = ""
    @JvmStatic var regionalDomain: String = ""
    @JvmStatic var mainDomain: String = ""
    /**
     * This field points to the single AppFlavor object, whose answer depends on country, not on
     * this field.
     */
    @JvmStatic var flavor: AppFlavor = AppFlavor
    @JvmStatic var appSecret: String = ""
    @JvmStatic var appToken: String = ""
    @JvmStatic var apiVersion: String = ""
    @JvmStatic var minApiVersion: String = ""

    /**
     * Identifies this installation (this process's lifetime of the app); made once, on first read.
     */
    @JvmStatic val installId: String by lazy { UUID.randomUUID().toString() }
}
