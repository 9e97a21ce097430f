/*
 * The shared base of the update kinds; toString names the concrete class, e.g.
 * ImmediateUpdateInfo(versionCode=null, daysSinceRelease=3).
 */
package updateinfo

/** A newer version a store offers: its version code and how many days it has been out. */
abstract class UpdateInfo(val versionCode: Int?, val daysSinceRelease: Int) {
    override fun toString() = "${javaClass.simpleName}(versionCode=$versionCode, daysSinceRelease=$daysSinceRelease)"
}
