/*
 * Three hooks with no arguments or results; every effect belongs to the implementer.
 */
package app

/** Component-level hooks the application gives the component: tear down, refresh, rebuild. */
interface LifecycleCallbacks {
    fun onRelease()
    fun onRefresh()
    fun onRestart()
}
