package com.zenberel.delivery.ui.adapters.items.onboarding

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** A row that opens the onboarding [data]. */
data class OnboardingItem(val title: String, val data: Onboarding) : AdapterItem

fun onboardingAdapterDelegate(onClick: (Onboarding) -> Unit) =
    timeslotRowDelegate<OnboardingItem>({ it.title }, { it.data.title }) { onClick(it.data) }
