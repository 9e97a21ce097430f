/*
 * A spinner fragment for the bank list. The provider's bank snapshots refill the list, with a null
 * row at the top. selectedId is kept apart from the list, so a bank chosen before the list arrives
 * is marked once it does. Rows in the spinner are offset by one from banks: row i shows
 * banks[i-1].
 */
package com.zenberel.delivery.ui.banks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import bankaccount.BankAccountFieldListener
import com.zenberel.delivery.model.banks.local.Bank
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.ui.base.findCoordinatorOrNull
import ru.mibetec.base.utils.applySchedulers
import javax.inject.Inject

/** Told which bank the courier picked in a [BankSelectorFragment]. */
interface BankSelectedListener {
    /**
     * Called only for a real bank, never for the empty row.
     */
    fun onBankSelected(bank: Bank)
}

/**
 * A spinner of the banks [banksProvider] lists; the bank the courier picks goes to the nearest
 * [BankSelectedListener] among the parents, if any, and is kept ([getSelectedBank]).
 */
class BankSelectorFragment : BaseFragment() {

    @Inject
    lateinit var banksProvider: BankAccountFieldListener

    private lateinit var spinner: Spinner
    /**
     * The list as it was last received, without the leading null row.
     */
    private var banks: List<Bank> = emptyList()
    /**
     * The chosen bank's id. It can name a bank not yet in the list.
     */
    private var selectedId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Spinner(requireContext()).also { spinner = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Row 0 is the null entry, so choosing it clears the choice. With an empty list,
                // row 0 is all there is and nothing is cleared.
                if (position == 0 && banks.isNotEmpty()) selectedId = null
                // The offset maps a row to a bank. Given [A(id 7), B(id 9)], row 2 gives banks[1]
                // = B, so selectedId becomes 9. Row 0 gives getOrNull(-1) = null and returns
                // without telling a listener.
                val bank = banks.getOrNull(position - 1) ?: return
                selectedId = bank.id
                findCoordinatorOrNull<BankSelectedListener>()?.onBankSelected(bank)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribes on every onStart. Each snapshot's data replaces the list, and null data shows
        // an empty list.
        addDisposable(banksProvider.banksResource().observeSnapshots().applySchedulers().subscribe { snapshot ->
            @Suppress("UNCHECKED_CAST")
            showBanks(snapshot.data as List<Bank>? ?: emptyList())
        })
    }

    /** Fetches the banks again. */
    fun refreshBanks() = banksProvider.banksResource().refresh()

    /** The bank picked, among those listed; null when none is. */
    fun getSelectedBank(): Bank? = banks.find { it.id == selectedId }

    /** Shows the bank with [id] as the picked one. */
    fun selectBank(id: Int) {
        selectedId = id
        // Before the view exists, only the id is stored, and showBanks applies it later. An id not
        // in the list gives indexOfFirst = -1, and +1 turns that into row 0, the empty row.
        if (::spinner.isInitialized) spinner.setSelection(banks.indexOfFirst { it.id == id } + 1)
    }

    private fun showBanks(list: List<Bank>) {
        banks = list
        // A new adapter on each snapshot, with null first, hence the +1 and -1 offsets elsewhere.
        spinner.adapter = BankAdapter(context, listOf(null) + list)
        // Re-marks the kept choice in the new list; an id no longer present lands on row 0.
        selectedId?.let { id -> spinner.setSelection(list.indexOfFirst { it.id == id } + 1) }
    }
}
