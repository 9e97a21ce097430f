/*
 * Adapter item holding a text requisite with its hint, current value and a private enabled flag.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.requisite

import ru.mibetec.base.ui.adapter.AdapterItem
import com.zenberel.delivery.model.user.requisites.structure.TextRequisite

class TextRequisiteItem(val requisite: TextRequisite, val hint: String, val value: String, private val enabled: Boolean) :
    AdapterItem
