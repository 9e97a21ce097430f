/*
 * Looks up an R.drawable field by reflection; any failure, such as a missing field, yields 0.
 */
package apitemplates

import com.zenberel.delivery.R

/** The app's drawable for an icon the server names ("ic_<name>"); 0 when the app has none. */
object IconResources {
    @JvmStatic
    fun resourceId(name: String): Int = runCatching { R.drawable::class.java.getField("ic_$name").getInt(null) }.getOrDefault(0)
}
