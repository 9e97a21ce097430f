/*
 * Builds an adapter delegate that shows a TextRequisiteItem as an input field with a hint, an
 * optional mask and a change callback. On each bind it detaches its watchers, syncs the field to
 * the item's value, adds a mask watcher when the requisite has a non-blank mask, and reattaches
 * the text watcher last.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.requisite

import ru.mibetec.base.ui.adapter.AdapterItem
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.TextRequisiteBinding
import ru.mibetec.base.utils.MaskTextWatcher
import ru.mibetec.base.utils.TextChangedWatcher

fun textRequisiteAdapterDelegate(onTextChanged: (TextRequisiteItem, String) -> Unit) =
    adapterDelegateViewBinding<TextRequisiteItem, AdapterItem, TextRequisiteBinding>(
        viewBinding = { inflater, parent ->
            TextRequisiteBinding.inflate(inflater, parent, false)
        },
        on = { item, _, _ -> item is TextRequisiteItem }
    ) {

        // Created once per view holder; it reads item when the text changes, so after a rebind it
        // reports the newly bound item.
        val textListener = TextChangedWatcher {
            onTextChanged(item, it)
        }

        var maskTextListener: MaskTextWatcher? = null

        bind {
            binding.apply {
                item.let { item ->
                    inputLayout.hint = item.hint

                    // Listeners are detached while the bound value is applied, so it is not reported as input
                    editText.removeTextChangedListener(textListener)
                    maskTextListener?.let {
                        editText.removeTextChangedListener(it)
                    }
                    maskTextListener = null

                    val currentText = editText.text?.toString() ?: ""
                    // Text is replaced only when it differs from the item's value, so text the
                    // user just typed is not rewritten.
                    if (currentText != item.value) {
                        editText.setText(item.value)
                        // The cursor is clamped to the new length; for example, position 8 with a
                        // 5-character value becomes 5.
                        val selectionValue =
                            if (editText.selectionStart > item.value.length) item.value.length else editText.selectionStart
                        editText.setSelection(selectionValue)
                    }

                    val rawMask = item.requisite.mask
                    if (!rawMask.isNullOrBlank()) {
                        val newListener = MaskTextWatcher(rawMask)
                        editText.addTextChangedListener(newListener)
                        maskTextListener = newListener
                    }

                    editText.addTextChangedListener(textListener)
                }
            }
        }
    }
