/*
 * Standalone activity that shows the GST agreement screen inside a generic trivial flow fragment.
 * The activity builds the flow fragment with a builder that creates the agreement fragment.
 */
package com.zenberel.delivery.ui.profile.gst.agreement

import app.di.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.parcelize.Parcelize
import app.resources.ResourceIdsPrimary
import resources.ViewIds
import ru.mibetec.base.ui.base.ScreenBuilder
import ru.mibetec.base.ui.trivial.TrivialFlowFragment

/**
 * Activity to confirm the Goods and Services Tax agreement.
 */
class GoodsAndServicesTaxAgreementActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, GoodsAndServicesTaxAgreementActivity::class.java)
        }
    }

    override val containerId get() = ViewIds.flow_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activity_trivial_flow)
        // The fragment is added only on first creation. After the activity is recreated, the
        // fragment manager restores the existing fragment, and adding it again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            showFragment(TrivialFlowFragment.newInstance(GoodsAndServicesTaxAgreementScreenBuilder()))
        }
    }

    @Parcelize
    private class GoodsAndServicesTaxAgreementScreenBuilder : ScreenBuilder {
        override fun make(): FragmentScreen =
            FragmentScreen { GoodsAndServicesTaxAgreementFragment() }
    }
}
