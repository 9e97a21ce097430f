/*
 * The flavor is decided by the country alone: an empty or whitespace-only country means global.
 */
package config

/**
 * The app's flavor. The global app serves every country and lets the courier pick one; a regional
 * build comes with its country set in [AppBuildConfig.country].
 */
object AppFlavor {

    @JvmStatic
    fun isGlobalApp(): Boolean = AppBuildConfig.country.isBlank()
}
