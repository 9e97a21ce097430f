/*
 * Shows the top-up amount screen: preset amount options built as views, a manual amount field with
 * currency formatting, and a submit button. User actions go to the presenter through selectOption,
 * setManualAmount, setManualAmountText and submit. The presenter answers through the view methods,
 * which list options, mark the chosen amount, toggle the progress indicators and show alerts. The
 * fragment must be built with newInstance, because source is read from the argument that
 * newInstance stores.
 */
package com.zenberel.delivery.ui.top_up.parameters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.TopUpParametersFragmentBinding
import formatters.CurrencyInputWatcher
import io.intercom.android.sdk.utilities.KeyboardUtils
import java.math.BigDecimal
import javax.inject.Inject
import moxy.ktx.MoxyKtxDelegate
import com.zenberel.delivery.R
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class TopUpParametersFragment : BaseMoxyFragment<TopUpParametersPresenter>(),
    TopUpParametersView {

    /**
     * Moxy uses the tag string to identify this presenter; presenterProvider.get() supplies the
     * instance whenever the delegate needs to create one.
     */
    override val presenter: TopUpParametersPresenter by MoxyKtxDelegate(
        mvpDelegate,
        TopUpParametersPresenter::class.java.name + ".presenter"
    ) { presenterProvider.get() }

    override fun getScreen(): Screen = Screens.TOP_UP_PARAMETERS

    @Inject
    internal lateinit var currencyFormatter: CurrencyFormatUtils

    private val binding: TopUpParametersFragmentBinding by viewBinding(TopUpParametersFragmentBinding::inflate)

    /**
     * Read lazily from the arguments. requireArguments throws if there are none, and the non-null
     * cast fails if the "source" entry is missing.
     */
    val source: TopUpEvents.Source by lazy { requireArguments().getSerializable("source") as TopUpEvents.Source }

    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(
            requireView()
        )
        return super.onBackPressed()
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun showErrorDialog(errorMessage: String) {
        showAlertDialog(
            title = getString(R.string.alert_title),
            message = errorMessage
        )
    }

    override fun showManualAmount(amount: String) {
        with(binding) {
            topUpManualAmountField.setText(amount)
            topUpManualAmountField.moveCursorToEnd()
        }
    }

    /**
     * Selection uses BigDecimal.equals, which also compares scale, so an option of 100 is not
     * marked for an amount of 100.00. A null amount clears any option whose amount is non-null.
     */
    override fun selectAmount(amount: BigDecimal?) {
        for (i in 0 until binding.amountOptionsContainer.childCount) {
            val view = binding.amountOptionsContainer.getChildAt(i) as TopUpAmountView
            view.isSelected = view.option.amount == amount
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        showAlertDialog(
            title = getString(R.string.alert_title),
            message = errorMessage
        )
    }

    override fun resetManualAmount() {
        binding.topUpManualAmountField.reset()
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Touches are blocked and the submit button is swapped for its spinner. hideLoading restores
     * both.
     */
    override fun showLoading() {
        with(binding) {
            contentLayout.setBlockTouches(true)
            submitButton.visibility = View.GONE
            submitProgressBar.visibility = View.VISIBLE
        }
    }

    override fun hideOptions() {
        binding.amountOptionsLayout.visibility = View.GONE
    }

    override fun showKeyboard() {
        binding.topUpManualAmountField.hideKeyboard()
    }

    override fun hideLoading() {
        with(binding) {
            contentLayout.setBlockTouches(false)
            submitButton.visibility = View.VISIBLE
            submitProgressBar.visibility = View.GONE
        }
    }

    override fun showAlertDialog(message: String) {
        showAlertDialog(
            title = getString(R.string.alert_title),
            message = message
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    /**
     * Sends the field's current text on every start, so the presenter matches whatever the field
     * holds after the view returns.
     */
    override fun onStart() {
        super.onStart()
        presenter.setManualAmountText(binding.amountTextField.text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(R.string.top_up_title)
        binding.submitButton.setOnClickListener { _ ->
            presenter.submit()
        }
        binding.amountTextField.addTextListener { text ->
            presenter.setManualAmountText(text.toString())
        }
        // The watcher formats input with the injected currencyFormatter and forwards the resulting
        // value to setManualAmount.
        binding.topUpManualAmountField.addInputWatcher(
            CurrencyInputWatcher(currencyFormatter) { value -> presenter.setManualAmount(value) }
        )
        // Sets the idle state on each new view, so submit is visible until showLoading runs.
        binding.submitButton.visibility = View.VISIBLE
        binding.submitProgressBar.visibility = View.GONE
    }

    override fun showOptions(options: List<TopUpOption>) {
        binding.amountOptionsLayout.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(context)
        // Clearing first makes a repeated call replace the options instead of appending to them.
        // selectAmount relies on every child being a TopUpAmountView.
        binding.amountOptionsContainer.removeAllViews()

        for (option in options) {
            // Inflated without attaching, so the container's layout params apply, and then added
            // explicitly below.
            val optionView = (inflater.inflate(
                R.layout.top_up_amount_layout,
                binding.amountOptionsContainer,
                false
            ) as TopUpAmountView).apply {
                setOption(option)
                // The click only reports the amount. The presenter decides the selection and calls
                // selectAmount back.
                setOnClickListener { _ -> presenter.selectOption(option.amount) }
            }

            binding.amountOptionsContainer.addView(optionView)
        }
    }

    companion object {

        /**
         * Stores source under the same "source" key that the lazy source property reads.
         */
        fun newInstance(source: TopUpEvents.Source): TopUpParametersFragment {
            val fragment = TopUpParametersFragment()
            val args = Bundle()
            args.putSerializable("source", source)
            fragment.arguments = args
            return fragment
        }
    }
}
