/*
 * Binds a composite payment item by passing its values to a chart and rebuilding one legend row
 * per price, each row being a coloured dot with a title and an amount.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.zenberel.delivery.databinding.CompositePayBinding
import com.zenberel.delivery.databinding.CompositePayItemBinding
import ru.mibetec.base.utils.dpToPxInt
import contractitems.PaymentChartItem as CompositePayItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate

fun compositePayAdapterDelegate() = newAdapterDelegate<CompositePayItem, CompositePayBinding>(
    viewBinding = { inflater, root ->
        CompositePayBinding.inflate(inflater, root, false)
    },
    block = {
        bind {
            binding.chart.setEntries(item.values)
            // Bound views are reused, so the old legend rows are cleared first; without this, each
            // rebind would add a second set of rows.
            binding.container.removeAllViews()
            val inflater = LayoutInflater.from(context)

            item.prices.forEachIndexed { index, payItem ->
                val payItemBinding =
                    CompositePayItemBinding.inflate(inflater, binding.container, false)
                // Each row gets its own drawable, so the dots do not share one paint colour.
                val dotDrawable = ShapeDrawable(OvalShape())
                dotDrawable.paint.color = payItem.color
                dotDrawable.paint.style = Paint.Style.FILL
                ViewCompat.setBackground(payItemBinding.dot, dotDrawable)
                payItemBinding.title.text = payItem.title
                payItemBinding.amount.text = payItem.amount
                // Inflating against the container with attachToRoot false gives each row fresh
                // params of the container's type. With three prices, the top margins therefore
                // come out as 0, 8dp and 8dp.
                val params = (payItemBinding.root.layoutParams as LinearLayout.LayoutParams)
                // Space every entry after the first one from the previous entry
                if (index != 0) {
                    params.topMargin = dpToPxInt(8)
                }
                binding.container.addView(payItemBinding.root, params)
            }
        }
    }
)
