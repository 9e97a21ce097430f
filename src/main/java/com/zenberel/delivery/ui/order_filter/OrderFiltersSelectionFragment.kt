/*
 * Shows the courier's order filters in a bottom sheet. loadFilters fills one inflated check box
 * per filter, kept in boxes by filter id, and Apply sends the checked ids to saveFilters. When the
 * save succeeds, the available orders are refreshed in MIXED mode as a manual update and the sheet
 * closes; when it fails, a toast shows. Apply stays disabled until the filters have loaded and
 * while a save runs. The subscriptions, the boxes and the binding all end with the view.
 */
package com.zenberel.delivery.ui.order_filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.FilterCheckboxBinding
import com.zenberel.delivery.databinding.OrderFiltersFragmentBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.utils.setVisible
import ru.mibetec.model.order.local.OrdersUpdateContext
import ru.mibetec.model.order_filter.OrderFilterProvider
import ru.mibetec.model.order_list.OrderListItemsMode
import ru.mibetec.model.order_list.OrderListItemsProvider

/**
 * The courier's filters of the available orders, one check box each; Apply saves them and loads
 * the available orders again. Opened from an available list that came out empty
 * ([isFromCoverage]), it says so first.
 */
class OrderFiltersSelectionFragment : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_FROM_COVERAGE = "from_coverage"

        fun newInstance(isFromCoverage: Boolean) = OrderFiltersSelectionFragment().apply {
            arguments = Bundle().apply { putBoolean(KEY_FROM_COVERAGE, isFromCoverage) }
        }
    }

    @Inject
    lateinit var orderFilterProvider: OrderFilterProvider

    @Inject
    lateinit var orderListItemsProvider: OrderListItemsProvider

    /**
     * Null outside the view's lifetime, so callbacks that may arrive late check it.
     */
    private var binding: OrderFiltersFragmentBinding? = null
    private val subscriptions = CompositeDisposable()
    /**
     * Maps each filter id to its check box, and is the only source of the ids apply sends. A
     * duplicate id keeps the later box.
     */
    private val boxes = mutableMapOf<String, CheckBox>()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so both providers are set before any later
        // lifecycle step reads them.
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        OrderFiltersFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Not null here, since onCreateView has just set it.
        val binding = binding!!
        binding.orderFiltersHint.setVisible(requireArguments().getBoolean(KEY_FROM_COVERAGE))
        // Disabled until showFilters runs, so Apply cannot save an empty set before the filters
        // arrive.
        binding.orderFiltersApply.isEnabled = false
        binding.orderFiltersApply.setOnClickListener { apply() }
        subscriptions.add(orderFilterProvider.loadFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showFilters) { showError() })
    }

    override fun onDestroyView() {
        // Uses clear rather than dispose, so the same CompositeDisposable still accepts
        // subscriptions when the view is created again.
        subscriptions.clear()
        boxes.clear()
        binding = null
        super.onDestroyView()
    }

    private fun showFilters(filters: List<OrderFilterProvider.OrderFilter>) {
        // A load that finishes after the view is gone is ignored.
        val binding = binding ?: return
        filters.forEach { filter ->
            val box = FilterCheckboxBinding.inflate(layoutInflater, binding.orderFiltersList, true).filterCheckBox
            box.text = filter.title
            box.isChecked = filter.isEnabled
            boxes[filter.id] = box
        }
        binding.orderFiltersApply.isEnabled = true
    }

    private fun apply() {
        binding?.orderFiltersApply?.isEnabled = false
        // Only checked ids are sent, so a sheet with every box unchecked saves an empty set.
        val enabled = boxes.filterValues { it.isChecked }.keys
        subscriptions.add(orderFilterProvider.saveFilters(enabled)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Starts only after the save has completed.
                orderListItemsProvider.refresh(OrderListItemsMode.MIXED, OrdersUpdateContext.MANUAL_BY_USER)
                dismiss()
            }) { showError() })
    }

    private fun showError() {
        // Apply comes back only if the filters had loaded: a failed load leaves it off, and a
        // failed save turns it on again.
        binding?.orderFiltersApply?.isEnabled = boxes.isNotEmpty()
        Toast.makeText(requireContext(), R.string.order_filters_failed, Toast.LENGTH_SHORT).show()
    }
}
