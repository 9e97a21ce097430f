/*
 * Shows a NoticeItem as a main text and a hint text, each handed to TextViewUtils together with
 * its view.
 */
package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.NoticeBinding
import pointitems.NoticeItem
import ru.mibetec.base.utils.TextViewUtils

fun noticeAdapterDelegate() = adapterDelegateViewBinding<NoticeItem, Any, NoticeBinding>(
    { inflater, parent -> NoticeBinding.inflate(inflater, parent, false) },
    { display, _, _ -> display is NoticeItem }
) {

    bind {
        with(binding) {
            // Only the main text is tinted with the item's colour; the hint keeps its inflated
            // colour.
            mainTextView.setTextColor(item.textColor)
            TextViewUtils.setHtmlTextOrHide(mainTextView, item.mainText)
            TextViewUtils.setHtmlTextOrHide(hintTextView, item.hintText)
        }
    }
}
