/*
 * clear uses commit, which writes synchronously, so the file is empty by the time clear returns.
 */
package core

import android.content.SharedPreferences

/**
 * The server data the app keeps between runs (configs, regions …) in one preferences file.
 * [clear] empties it, so that the next start fetches everything anew.
 */
class CacheStorage(val preferences: SharedPreferences) {
    fun clear() {
        preferences.edit().clear().commit()
    }
}
