/*
 * Adds nothing but its own create factory. It shows exactly what ResubmitRequisitesFragment shows,
 * while being a separate class that the code choosing a screen can tell apart.
 */
package com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list_v2.view

import com.zenberel.delivery.ui.waiting_page.resubmit.requisites_list.ResubmitRequisitesFragment

/**
 * The resubmission tried on the experiment's group B (AbTestingProvider.shouldUseNewResubmit). No
 * newer form of its own is in the code: it is the resubmission's page.
 */
class ResubmitRequisitesV2Fragment : ResubmitRequisitesFragment() {
    companion object {
        fun create() = ResubmitRequisitesV2Fragment()
    }
}
