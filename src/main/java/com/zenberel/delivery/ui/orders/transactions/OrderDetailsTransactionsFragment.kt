/*
 * Shows the transactions tab of an order's details: an embedded TransactionsFragment for the
 * order's numeric id, a notice shown only for contract orders, and a button that downloads the
 * order's invoice and opens the file. The order comes from the OrderDetailsTabFragment base, and
 * onOrderLoaded keeps the invoice button in step with later updates. The invoice request lives in
 * invoiceDisposable, which blocks parallel downloads and is disposed with the view.
 */
package com.zenberel.delivery.ui.orders.transactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.model.order.invoices.InvoiceProvider
import com.zenberel.delivery.ui.orders.OrderDetailsTab
import com.zenberel.delivery.ui.orders.OrderDetailsTabFragment
import com.zenberel.delivery.ui.transactions.TransactionsFragment
import com.zenberel.delivery.databinding.OrderDetailsTransactionsFragmentBinding
import io.reactivex.disposables.Disposable
import java.io.File
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.viewFile
import ru.mibetec.model.analytics.screens.OrderScreen
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.order.local.Order

class OrderDetailsTransactionsFragment : OrderDetailsTabFragment() {

    companion object {
        fun createFragment(): OrderDetailsTransactionsFragment = OrderDetailsTransactionsFragment()
    }

    private val binding by viewBinding(OrderDetailsTransactionsFragmentBinding::inflate)

    /**
     * Must be assigned before onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strings: StringResources

    /**
     * Same precondition as strings; only loadOrderInvoice uses it.
     */
    lateinit var invoiceProvider: InvoiceProvider

    /**
     * Non-null and not disposed while an invoice request is running.
     */
    private var invoiceDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the child only on first creation; after a restore the child fragment manager brings
        // it back itself, so adding again would duplicate it.
        savedInstanceState ?: childFragmentManager.beginTransaction()
            .add(
                R.id.transactionsFragment,
                TransactionsFragment.newInstance(order.id.toLong())
            )
            .commit()

        binding.notice.text = strings.getString(R.string.orders_ure_dynamic_blocks_order_transactions)
        binding.notice.setVisible(order.isContractOrder)
        binding.downloadInvoiceButton.text = strings.getString(R.string.orders_ure_dynamic_blocks_order_open_invoice)
        binding.downloadInvoiceButton.setOnClickListener(this::onDownloadClick)
        binding.downloadInvoiceButton.setVisible(order.hasInvoice())
    }

    override fun onDestroyView() {
        // Disposing before super.onDestroyView lets the doFinally step, which also runs on
        // disposal, still reach the binding to hide the progress view.
        invoiceDisposable?.dispose()
        super.onDestroyView()
    }

    override fun getScreen(): Screen = OrderScreen(order.id)

    override fun getKey(): OrderDetailsTab.Key = OrderDetailsTab.Key.TRANSACTIONS

    override fun isAvailable(): Boolean {
        return binding.transactionsFragment.canScrollVertically(-1)
    }

    override fun onOrderLoaded(order: Order, previousOrder: Order?) {
        // Only the invoice button follows reloads; the notice keeps the visibility set at view
        // creation.
        binding.downloadInvoiceButton.setVisible(order.hasInvoice())
    }

    private fun onDownloadClick(view: View) {
        loadOrderInvoice()
    }

    private fun loadOrderInvoice() {
        // already loading
        if (invoiceDisposable?.isDisposed == false) return

        // Progress shows on subscribe and hides on any end; a loaded file goes to viewFile, and
        // any error opens an alert.
        invoiceDisposable = invoiceProvider.getInvoice(order.id).applySchedulers()
            .doOnSubscribe { binding.progress.setVisible(true) }
            .doFinally { binding.progress.setVisible(false) }
            .subscribe({ openFile(it) }) { showErrorAlert() }
    }

    private fun showErrorAlert() {
        showAlertDialog(message = getString(R.string.new_order_create_fail))
    }

    private fun openFile(file: File) {
        viewFile(file)
    }
}
