package com.zenberel.delivery.model.user.requisites.structure

import androidx.annotation.StringRes

/** A requisite chosen from a list of options, sent under [key]; [hint] is its title. */
class OptionsListRequisite(val key: String, @StringRes val hint: Int)
