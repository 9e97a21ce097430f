/*
 * Shows the NPS survey as a dialog that hosts its own screens, with NpsSurveyFlowPresenter driving
 * them and closing the dialog. The order id travels as a string argument set by newInstance and is
 * parsed again on each read of orderId: "123" gives 123, while null or a non-numeric string such
 * as "abc" gives null.
 */
package ru.mibetec.ui.nps_survey.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FragmentFlowBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.utils.viewBinding

/** The NPS survey as a dialog over the order (OrderActionPresenter opens it after a completed order). */
class NpsSurveyFlowFragment : BaseMoxyDialogFlowFragment<NpsSurveyFlowPresenter>(), NpsSurveyFlowView {

    private val binding by viewBinding(FragmentFlowBinding::inflate)

    override val containerId: Int = R.id.routerContainer

    override val presenter: NpsSurveyFlowPresenter by moxyPresenter { presenterProvider.get() }

    /** The completed order the survey is about; null when it has none. */
    val orderId: Long?
        get() = requireArguments().getString(ARG_ORDER_ID)?.toLongOrNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun close() {
        // dismissAllowingStateLoss lets the dialog close even after its state was saved, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_ORDER_ID = "args.order_id"

        /**
         * The id is stored as a string, so a null id is stored as null and is read back by orderId
         * as null.
         */
        fun newInstance(orderId: String?) = NpsSurveyFlowFragment().apply {
            arguments = Bundle().apply { putString(ARG_ORDER_ID, orderId) }
        }
    }
}
