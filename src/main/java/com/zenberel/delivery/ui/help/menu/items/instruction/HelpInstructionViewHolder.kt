/*
 * Builds the list delegate for HelpInstructionItem rows on the same row layout. Each holder reads
 * the base padding and attaches its click listener once, and each bind sets the title and a
 * padding that is larger for nested items.
 */
package com.zenberel.delivery.ui.help.menu.items.instruction

import android.view.LayoutInflater
import app.resources.HelpDimensions
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.HelpItemBinding
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setPaddingValues

fun helpInstructionAdapterDelegate(onInstructionClicked: (Any) -> Unit): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<HelpInstructionItem, Any, HelpItemBinding>(
        { inflater, parent -> HelpItemBinding.inflate(inflater, parent, false) },
        { item, _, _ -> item is HelpInstructionItem },
        { parent -> LayoutInflater.from(parent.context) }
    ) {

        // The dimension resource in pixels, truncated to Int, is read once per holder and reused
        // on every bind.
        val defaultPadding =
            context.resources.getDimension(HelpDimensions.helpItemPadding).toInt()

        binding.root.setOnClickListener(
            InstructionClickListener(
                onInstructionClicked = onInstructionClicked,
                binding = this,
            )
        )

        bind {
            binding.nameView.text = item.title

            // Nested instructions are shifted by an extra 32dp
            val padding = defaultPadding + (if (item.isNested) dpToPxInt(32) else 0)
            // The padding is recomputed on every bind, so a recycled row that showed a nested item
            // drops back to the base value.
            binding.nameView.setPaddingValues(padding)
        }
    }
