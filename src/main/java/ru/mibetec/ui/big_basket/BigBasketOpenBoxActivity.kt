/*
 * Hosts the open-box flow: start packs an order and a point into the intent, and onCreate reads
 * them back and shows the flow fragment in the module container.
 */
package ru.mibetec.ui.big_basket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import ru.mibetec.base.ui.base.ScreenAnimation
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point

class BigBasketOpenBoxActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, order: Order, point: Point) {
            val intent = Intent(context, BigBasketOpenBoxActivity::class.java)
            intent.putExtra("order", order)
            intent.putExtra("point", point)
            context.startActivity(intent)
        }
    }

    override val containerId: Int = BigBasketViewIds.moduleContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casts are non-null, so launching without these extras throws.
        val order = intent?.extras?.getSerializable("order") as Order
        val point = intent?.extras?.getSerializable("point") as Point
        setContentView(BigBasketLayouts.layoutId)

        // On recreation the restored fragment is kept, so a second one is not added.
        if (savedInstanceState == null) {
            showFragment(BigBasketOpenBoxFlowFragment.newInstance(order, point), ScreenAnimation.NONE)
        }
    }

}
