/*
 * One-method callback interface the signed-out flow implements.
 */
package locale

/** A signed-out screen's request to open the courier's profile. */
interface ProfileCallbacks {
    fun onProfileClicked()
}
