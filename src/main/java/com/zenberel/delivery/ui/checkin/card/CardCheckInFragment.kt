/*
 * Runs a card cash-on-delivery check-in screen. The presenter drives it through the
 * CardCheckInView calls, and this fragment draws the text and action buttons, shows a progress
 * dialog, and passes a JSON payload to a payment activity as intent extras. The payment outcome
 * comes back two ways: a broadcast notification, registered for the fragment's whole life,
 * finishes or fails the check-in, while the activity result only reports cancellation. The
 * presenter's state is saved into the instance bundle and read back in onCreate, so a rebuilt
 * presenter resumes where it left off.
 */
package com.zenberel.delivery.ui.checkin.card

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.resources.ResourceIdsPrimary
import com.zenberel.delivery.databinding.FragmentCheckInDelayedCardBinding
import com.zenberel.delivery.model.cod.CodPayment
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMvpFragment
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class CardCheckInFragment : BaseMvpFragment<CardCheckInView, CardCheckInPresenter>(), CardCheckInView {

    private val binding by viewBinding(FragmentCheckInDelayedCardBinding::inflate)

    private var progressDialog: DProgressDialog? = null

    /**
     * Starts as Undefined and is replaced in onCreate by the saved value, if there is one;
     * CardCheckInPresenterProvider hands it to the presenter as its initial state.
     */
    var state: CardCheckInState = CardCheckInState.Undefined
        private set

    /**
     * Rebuilt from the arguments written by newInstance, with the payload carried as a JSON
     * string; a missing string key fails the !! with a NullPointerException on first access.
     */
    val payment: CodPayment.Card by lazy {
        CodPayment.Card(
            id = requireArguments().getInt("args.payment.id"),
            data = JSONObject(requireArguments().getString("args.payment.payload")!!),
            orderId = requireArguments().getString("args.payment.order.id")!!,
            addressId = requireArguments().getString("args.payment.address.id")!!
        )
    }

    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "com.tap2go.softpos.payment.NOTIFICATION") {
                logIntentExtras(intent)
                val result = intent.getStringExtra("Notification")
                onPaymentNotification(result, intent)
            }
        }
    }

    /**
     * FINISHED completes the check-in and ERROR fails it with the Data extra, which may be null;
     * any other value, including null, is only logged and changes nothing.
     */
    private fun onPaymentNotification(result: String?, intent: Intent) {
        if (result == "FINISHED") {
            presenter.finishCheckIn()
        } else if (result == "ERROR") {
            presenter.failWithMessage(intent.getStringExtra("Data"))
        } else {
            log("payment result received: $result")
        }
    }

    private fun log(message: String) {
        Log.write("TAP2GO", message)
    }

    /**
     * Formats with Locale.US so the id stays in ASCII digits; for example, key Amount and id 7
     * give "Can't handle 'Amount' in #7".
     */
    class TapToGoPayloadException(key: String?, id: Int, cause: Throwable?) :
        RuntimeException(String.format(Locale.US, "Can't handle '%s' in #%d", key, id), cause)

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Assigned before super.onCreate; if there is no saved bundle, or the saved value is of
         * another type, the current state is kept.
         */
        state = (savedInstanceState?.getSerializable("state.card-check-in-state") as? CardCheckInState)
            ?: state

        super.onCreate(savedInstanceState)

        val receiverFilter = IntentFilter("com.tap2go.softpos.payment.NOTIFICATION")
        /**
         * Registered here and unregistered in onDestroy, so notifications still arrive after the
         * view is destroyed and until the fragment itself is.
         */
        requireContext().registerReceiver(notificationReceiver, receiverFilter, Context.RECEIVER_EXPORTED)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onDestroy() {
        requireContext().unregisterReceiver(notificationReceiver)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the presenter's current state rather than the field, because the field only holds
        // what was restored at creation.
        outState.putSerializable("state.card-check-in-state", presenter.currentState)
    }

    override fun close() {
        requireActivity().onBackPressed()
    }

    override fun showInfo(icon: Int, title: String, body: String, buttons: List<CardCheckInView.Button>) {
        binding.icon.setImageResource(icon)
        binding.icon.setVisible(icon != 0)
        binding.title.text = title
        binding.body.text = body
        // Cleared first so that each call replaces the buttons instead of adding to the previous
        // set.
        binding.buttonsContainer.removeAllViews()

        for (button in buttons) {
            val item = layoutInflater.inflate(ResourceIdsPrimary.itemCheckInButton, binding.buttonsContainer, false) as TextView
            item.text = button.text
            item.setOnClickListener { view -> onButtonClicked(button, view) }
            binding.buttonsContainer.addView(item)
        }
    }

    private fun onButtonClicked(button: CardCheckInView.Button, view: View) {
        presenter.onAction(button.action)
    }

    override fun onBackPressed(): Boolean {
        return presenter.isNotSucceeded
    }

    override fun showProgress() {
        // Showing twice without a hideProgress in between throws IllegalStateException;
        // hideProgress may be called any number of times.
        check(progressDialog == null) { "trying to show already shown dialog" }
        progressDialog = DProgressDialog.show(requireContext())
    }

    override fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun startPayment(payload: JSONObject) {
        val intent = Intent("com.tap2go.softpos.acceptpayment")
        // Copies every payload entry as an extra. Strings stay strings, except Amount, which is
        // parsed to Double ("150.00" becomes 150.0). Ints are passed as ints. Any other value type
        // throws IllegalArgumentException, and a non-numeric Amount throws NumberFormatException.
        val keys = payload.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            try {
                val value: Any = payload.get(key)
                when (value) {
                    is String -> {
                        if (key == "Amount") {
                            intent.putExtra(key, value.toDouble())
                        } else {
                            intent.putExtra(key, value)
                        }
                    }
                    is Int -> {
                        intent.putExtra(key, value)
                    }
                    else -> throw IllegalArgumentException("Unexpected ${value}for '$key' in Tap2Go payload")
                }
            } catch (e: JSONException) {
                // Rethrown with the payment id attached so the failing key can be traced.
                throw TapToGoPayloadException(key, payment.id, e)
            }
        }
        startActivityForResult(intent, 2)
    }

    override fun showMessage(message: String) {
        showAlertDialog(message = message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 2) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (resultCode) {
            // Success is not acted on here; the check-in only finishes through the FINISHED
            // notification.
            Activity.RESULT_OK -> Unit
            // A cancel logs whatever extras came back before telling the presenter.
            Activity.RESULT_CANCELED -> {
                logIntentExtras(data)
                presenter.onPaymentCanceled()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun logIntentExtras(data: Intent?) {
        // Writes key = value pairs joined by commas, or "nothing" when the intent or its extras
        // are null.
        log(
            data
                ?.extras
                ?.keySet()
                ?.joinToString { "$it = ${data.extras?.get(it)}" }
                ?: "nothing"
        )
    }

    /**
     * A Bundle cannot hold a null Int, so newInstance stores Int.MIN_VALUE for null and this turns
     * it back into null. A missing key, or a real value of Int.MIN_VALUE, also reads as null.
     */
    fun getPaidWaitingMinutes(): Int? {
        return requireArguments()
            .getInt(
                "args.paid-waiting-minutes",
                Int.MIN_VALUE
            )
            .takeUnless { it == Int.MIN_VALUE }
    }

    companion object {
        /**
         * Writes the argument keys that payment and getPaidWaitingMinutes read; a fragment created
         * without arguments throws from requireArguments on first access to payment.
         */
        fun newInstance(payment: CodPayment.Card, paidWaitingMinutes: Int?): Fragment {
            return CardCheckInFragment().apply {
                arguments = Bundle().apply {
                    putInt("args.paid-waiting-minutes", paidWaitingMinutes ?: Int.MIN_VALUE)
                    putInt("args.payment.id", payment.id)
                    putString("args.payment.payload", payment.data.toString())
                    putString("args.payment.order.id", payment.orderId)
                    putString("args.payment.address.id", payment.addressId)
                }
            }
        }
    }
}
