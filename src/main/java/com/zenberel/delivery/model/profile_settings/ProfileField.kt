/*
 * Holds one optional profile key/value pair; toPair skips null values, and the Boolean constructor
 * turns null into false.
 */
package com.zenberel.delivery.model.profile_settings

import ru.mibetec.base.model.network.toApiValue

data class ProfileField(val key: String, val value: String?)
{

	constructor(key: String, value: Boolean?) : this(key, (value == true).toApiValue())

	fun toPair(): Pair<String, String>? = value?.let { key to it }

}
