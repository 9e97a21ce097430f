/*
 * Shows an onboarding as a list row with the row's own title above the onboarding's title, and
 * hands the onboarding to the screen's click handler on a tap.
 */
package com.zenberel.delivery.ui.adapters.items.onboarding

import com.zenberel.delivery.databinding.OnboardingItemBinding
import com.zenberel.delivery.model.onboarding.local.Onboarding
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate

/** A row that opens [data], the onboarding the backend has for the screen. */
data class OnboardingItem(val title: String, val data: Onboarding) : AdapterItem

fun onboardingAdapterDelegate(onClick: (Onboarding) -> Unit) =
    newAdapterDelegate<OnboardingItem, OnboardingItemBinding>(OnboardingItemBinding::inflate) {
        // Set once when the row is created; `item` is read at tap time, so a recycled row reports
        // the onboarding it shows now.
        itemView.setOnClickListener { onClick(item.data) }
        bind {
            binding.title.text = item.title
            // The subtitle is the onboarding's own title, not a second text carried by the row.
            binding.subtitle.text = item.data.title
        }
    }
