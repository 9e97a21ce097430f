/*
 * Gives every wallet page one shared layout and set of helpers. Subclasses add buttons, fill the
 * rows and report errors. They fetch data through load, which shows the progress until the request
 * ends.
 */
package com.zenberel.delivery.ui.profile.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.zenberel.delivery.databinding.WalletPageFragmentBinding
import io.reactivex.Single
import ru.mibetec.base.ui.base.BaseFragment
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.viewBinding

/**
 * A page of the wallet's flow: a title, a header line (an amount), the page's buttons and its rows
 * (transactions, payouts, details), loaded from the backend with a progress and an error line.
 */
abstract class WalletPageFragment : BaseFragment() {

    protected val binding by viewBinding(WalletPageFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    /**
     * Buttons are appended and never cleared, so each call adds one more.
     */
    protected fun addAction(title: String, onClick: () -> Unit) {
        binding.walletActions.addView(Button(requireContext()).apply {
            text = title
            setOnClickListener { onClick() }
        })
    }

    protected fun showRows(rows: List<Pair<String, (() -> Unit)?>>) {
        // Rows are replaced on each call; a row whose action is null is shown but has no click
        // listener.
        binding.walletRows.removeAllViews()
        rows.forEach { (text, onClick) ->
            binding.walletRows.addView(TextView(requireContext()).apply {
                this.text = text
                setPadding(32, 24, 32, 24)
                onClick?.let { action -> setOnClickListener { action() } }
            })
        }
    }

    protected fun showError(message: String?) {
        binding.walletError.text = message
        // A null message hides the error line; any text, even empty, shows it.
        binding.walletError.isVisible = message != null
    }

    /** Loads [source] while the progress shows; its result goes to [onLoaded], a failure to [onFailed]. */
    protected fun <T : Any> load(source: Single<T>, onFailed: (Throwable) -> Unit, onLoaded: (T) -> Unit) {
        // The progress is shown before subscribing and hidden by doFinally after success, failure
        // or disposal. T is non-null because a Single never emits null.
        binding.walletProgress.isVisible = true
        addDisposable(source.applySchedulers()
            .doFinally { binding.walletProgress.isVisible = false }
            .subscribe(onLoaded, onFailed))
    }
}
