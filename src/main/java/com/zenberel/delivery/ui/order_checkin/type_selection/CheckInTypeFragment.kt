/*
 * Shows the check-in type choices for an order together with the paid-waiting controls, and acts
 * as the passive view of CheckInTypePresenter. The CheckInParameters come from the fragment
 * arguments set by newInstance and are read lazily, so the presentation module can read them
 * through parameters. User input from type row clicks, the paid-waiting switch and the time slider
 * goes to presenter methods. The presenter sends back item lists, slider settings, notices,
 * dialogs and blocking progress through the CheckInTypeView overrides. The adapter is created in
 * onViewCreated and cleared in onDestroyView, so view calls that use it must arrive between those
 * two points.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import checkin.CheckInType
import com.zenberel.delivery.ui.order_checkin.CheckInParameters
import com.zenberel.delivery.databinding.CheckinTypeDialogFragmentBinding
import decoration.DrawableDividerDecoration
import moxy.ktx.moxyPresenter
import app.resources.DrawableResources
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.dpToPx
import ru.mibetec.base.utils.viewBinding

class CheckInTypeFragment : BaseMoxyFragment<CheckInTypePresenter>(), CheckInTypeView {
    private var adapter: CheckInTypeAdapter? = null

    private var progressDialog: DProgressDialog? = null

    /**
     * On first access this throws IllegalStateException if the arguments have no parcelable stored
     * under PARAMETERS_KEY.
     */
    private val parametersLazy: Lazy<CheckInParameters> = lazy {
        requireArguments().getParcelable(PARAMETERS_KEY)
            ?: throw IllegalStateException("arg '$PARAMETERS_KEY' should not be null")
    }
    /**
     * It is public so that CheckInTypePresentationModule.provideParameters can pass this same
     * instance to the presenter.
     */
    val parameters by parametersLazy

    private val bindingDelegate = viewBinding(CheckinTypeDialogFragmentBinding::inflate)
    private val binding by bindingDelegate

    companion object Factory {
        private const val PARAMETERS_KEY = "parameters"

        fun newInstance(parameters: CheckInParameters): CheckInTypeFragment {
            return CheckInTypeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PARAMETERS_KEY, parameters)
                }
            }
        }
    }

    /*
     * MOXY
     */

    private val presenterDelegate = moxyPresenter { presenterProvider.get() }
    override val presenter by presenterDelegate

    /*
     * LIFECYCLE
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setCheckInItems dereferences the adapter with !!, so calling it after the view is
        // destroyed throws.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The waiting-time controls stay hidden until showWaitingPicker makes them visible.
        binding.paidWaitingTimeLayout.visibility = View.GONE
        // This listener also fires when resetWaiting or hideWaitingPicker change isChecked from
        // code and the state actually changes, so those calls also report the new state through
        // setPaidWaiting.
        binding.paidWaitingSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.setPaidWaiting(isChecked)
        }

        adapter = CheckInTypeAdapter {
            presenter.onCheckInTypeButtonClicked(
                it
            )
        }
        with(binding.checkInTypesList) {
            layoutManager = LinearLayoutManager(requireContext())
            // The fragment qualifier makes this assign the fragment's adapter field to the
            // RecyclerView's adapter property, not to itself.
            adapter = this@CheckInTypeFragment.adapter
        }
        // The !! throws if the divider drawable cannot be resolved.
        val drawable = ContextCompat.getDrawable(requireContext(), DrawableResources.list_divider)!!
        binding.checkInTypesList
            .addItemDecoration(DrawableDividerDecoration(drawable))
    }

    /*
     * VIEW
     */

    override fun setCheckInItems(types: List<CheckInType>) {
        adapter!!.setItems(types)
    }

    override fun showWaitingPicker(
        timesMinutes: List<Int>,
        minFormattedTime: String,
        maxFormattedTime: String,
        selectedMinutes: Int,
    ) {
        binding.minTimeText.text = minFormattedTime
        binding.maxTimeText.text = maxFormattedTime
        binding.paidWaitingTimeLayout.visibility = View.VISIBLE
        // Slider positions are indexes into timesMinutes. For example, [10, 20, 30] gives a max of
        // 2, and a selectedMinutes of 20 gives progress 1. indexOf returns -1 when selectedMinutes
        // is not in the list.
        binding.timeSeekBar.max = timesMinutes.size - 1
        binding.timeSeekBar.progress = timesMinutes.indexOf(selectedMinutes)
        // Each call installs a new listener that captures this call's timesMinutes, so slider
        // moves always map against the most recent list.
        binding.timeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // only changes made by the user are passed on
                    presenter.setSelectedMinutes(timesMinutes[progress])
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun setWaitingProgress(timeRangeProgress: Float, formattedTime: String) {
        binding.estimatedTimeText.text = formattedTime
        val margin = dpToPx(10f)
        // The 10 dp edge margin is expressed as a fraction of half the slider width, in the same
        // 0..1 scale as timeRangeProgress.
        val marginWithOffset = margin / (binding.timeSeekBar.width / 2f)
        // clamps the indicator's horizontal bias near both ends of the seek bar
        val bias = when {
            // Take a 400 px slider with a 20 px margin, which gives marginWithOffset 0.1. Progress
            // 0.05 gives bias 0, and 0.3 gives (0.2 / 0.4) * 0.5 = 0.25. Progress 0.5 gives 0.5,
            // 0.8 gives 1 - (0.1 / 0.4) * 0.5 = 0.875, and 0.95 gives 1.
            timeRangeProgress <= 0.5f -> when {
                timeRangeProgress < marginWithOffset -> 0f
                else -> (timeRangeProgress - marginWithOffset) / (0.5f - marginWithOffset) * 0.5f
            }
            else -> when {
                1f - timeRangeProgress < marginWithOffset -> 1f
                else -> {
                    0.5f +
                        0.5f - ((1f - marginWithOffset - timeRangeProgress) / (0.5f - marginWithOffset)) * 0.5f
                }
            }
        }
        // This copies the current constraints of estimatedTimeLayout, changes only the estimated
        // time text's horizontal bias, and applies them back, which slides the label along the
        // slider.
        with(ConstraintSet()) {
            clone(binding.estimatedTimeLayout)
            setHorizontalBias(binding.estimatedTimeText.id, bias)
            applyTo(binding.estimatedTimeLayout)
        }
    }

    override fun showCheckInButton() {
        // This only hides the method description text and changes no other view.
        binding.methodDescriptionText.visibility = View.GONE
    }

    override fun showWaitingNotice(methodDescription: String) {
        binding.methodDescriptionText.visibility = View.VISIBLE
        binding.methodDescriptionText.text = methodDescription
    }

    override fun resetWaiting() {
        // It turns the switch back on, which notifies the presenter through the switch listener if
        // the state changed, and enables the slider again.
        binding.paidWaitingSwitch.isChecked = true
        binding.timeSeekBar.isEnabled = true
    }

    override fun hideWaitingPicker() {
        binding.paidWaitingSwitch.isChecked = false
        binding.timeSeekBar.isEnabled = false
    }

    override fun showWaitingStarted() {
        // Confirming calls startPaidWaiting. Cancel and dismiss both call updateView so the
        // presenter can redraw the current state.
        showAlertDialog(
            config = AlertConfig.Question,
            title = getString(ResourceIds.paid_waiting_confirmation_title),
            message = getString(ResourceIds.paid_waiting_confirmation_message),
            primaryButton = AlertButton(
                title = getString(ResourceIds.paid_waiting_confirmation_enable),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle
            ) { presenter.startPaidWaiting() },
            secondaryButton = AlertButton(
                title = getString(ResourceIds.cancel),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            ) { presenter.updateView() },
            onDismiss = { presenter.updateView() }
        )
    }

    override fun showBlockingProgress() {
        // Show and hide must alternate, because a second show without a hide in between throws
        // instead of opening another dialog.
        if (progressDialog != null) {
            throw IllegalStateException("trying to show already shown dialog")
        }
        progressDialog = DProgressDialog.show(requireContext())
    }

    override fun hideBlockingProgress() {
        // When no dialog is shown, this only leaves the field null.
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showError(message: String) {
        showAlertDialog(
            config = AlertConfig.Error,
            title = getString(ResourceIds.error),
            message = message
        )
    }
}
