/*
 * Hosts the GST form in a single-container activity. On first creation it shows a flow fragment
 * built around a screen builder that creates the form fragment.
 */
package com.zenberel.delivery.ui.profile.gst.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.di.BaseActivity
import app.resources.ResourceIdsPrimary
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.parcelize.Parcelize
import resources.ViewIds
import ru.mibetec.base.ui.base.ScreenBuilder
import ru.mibetec.base.ui.trivial.TrivialFlowFragment

/** Activity of an Indian courier's GST form: the GSTIN and each financial year's turnover against the threshold. */
class GoodsAndServicesTaxFormActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, GoodsAndServicesTaxFormActivity::class.java)
    }

    override val containerId get() = ViewIds.flow_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activity_trivial_flow)
        // After recreation the fragment manager restores the flow fragment, so it is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            showFragment(TrivialFlowFragment.newInstance(GoodsAndServicesTaxFormScreenBuilder()))
        }
    }

    @Parcelize
    private class GoodsAndServicesTaxFormScreenBuilder : ScreenBuilder {
        override fun make(): FragmentScreen = FragmentScreen { GoodsAndServicesTaxFormFragment() }
    }
}
