package com.zenberel.delivery.ui.authorization.registration_v2.steps.region.items.region

import ru.mibetec.model.region.local.Region

/** A row of the region step's list: the region's [name], marked when [selected]. */
data class RegionViewItem(val name: String, val selected: Boolean, val region: Region)
