/*
 * Request body; Gson writes the list under the JSON key "apps".
 */
package com.zenberel.delivery.model

import com.google.gson.annotations.SerializedName

class InstalledAppsRequest(@SerializedName("apps") val applications: List<String>)
