/*
 * A fragment that, once its view exists, asks the balance API for the order's transactions, at
 * most 100, and lists them. It shows an empty state when there are none or when the query fails.
 * The order id comes from the arguments set by newInstance, and the request is disposed together
 * with the view.
 */
package com.zenberel.delivery.ui.transactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceApi
import app.balance.BalanceTransactionDto
import com.zenberel.delivery.databinding.TransactionItemBinding
import com.zenberel.delivery.databinding.TransactionsFragmentBinding
import io.reactivex.disposables.Disposable
import ru.mibetec.base.ui.base.Injection
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/** The money movements of one order (`order-transactions`): what each was for, its amount and time. */
class TransactionsFragment : Fragment() {

    /**
     * lateinit: it must be set before onViewCreated uses it, and onAttach runs Injection.inject
     * ahead of that.
     */
    lateinit var balanceApi: BalanceApi

    private val binding by viewBinding(TransactionsFragmentBinding::inflate)
    /**
     * Created with the fragment and kept across view recreations; each new view loads the list
     * into it again.
     */
    private val adapter = TransactionsAdapter()
    private var loading: Disposable? = null

    override fun onAttach(context: android.content.Context) {
        // Injected before super so the field is ready for every later lifecycle step.
        Injection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = adapter
        // An absent order id reads as 0, since Bundle.getLong returns 0 for a missing key.
        loading = balanceApi.queryOrderTransactions(requireArguments().getLong(ORDER_ID), MAX_COUNT)
            .applySchedulers()
            .subscribe({ response ->
                adapter.transactions = response.transactions.orEmpty()
                // A null list becomes empty, which shows the empty state.
                binding.empty.setVisible(adapter.transactions.isEmpty())
            }, {
                // A failure looks the same to the user as having no transactions.
                binding.empty.setVisible(true)
            })
    }

    override fun onDestroyView() {
        // Disposing here stops a late response from touching the binding of a destroyed view.
        loading?.dispose()
        super.onDestroyView()
    }

    private class TransactionsAdapter : RecyclerView.Adapter<TransactionsAdapter.Holder>() {
        var transactions: List<BalanceTransactionDto> = emptyList()
            set(value) {
                field = value
                // The whole list is redrawn on every assignment.
                notifyDataSetChanged()
            }

        class Holder(val binding: TransactionItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TransactionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val transaction = transactions[position]
            holder.binding.description.text = transaction.description
            /**
             * A null amount or currency is dropped; for example, an amount of 150 with no currency
             * shows as just 150.
             */
            holder.binding.amount.text = listOfNotNull(transaction.amount, transaction.currency).joinToString(" ")
            holder.binding.date.text = transaction.createdDate
        }

        override fun getItemCount() = transactions.size
    }

    companion object {
        private const val ORDER_ID = "order_id"
        private const val MAX_COUNT = 100

        fun newInstance(orderId: Long): TransactionsFragment =
            TransactionsFragment().apply { arguments = Bundle().apply { putLong(ORDER_ID, orderId) } }
    }
}
