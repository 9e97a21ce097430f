/*
 * Reuses the package check's layout for a client-code check-in. Submit reads the typed code and
 * fetches the order by its id. It then sends the code with the order's point and the optional paid
 * waiting minutes. Progress replaces the button while the request runs. Success finishes with
 * RESULT_OK, and failure shows a message matched to the error code.
 */
package com.zenberel.delivery.ui.checkin.clientcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isInvisible
import app.di.BaseActivity
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.PackageVerificationFragmentBinding
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.order.OrderProvider

/**
 * Check-in with the code the client shows the courier (on the same code-entry layout as the package
 * check): the server takes the check-in only with the client's code. Finishes with RESULT_OK once it does.
 */
class ClientCodeCheckInActivity : BaseActivity() {

    /**
     * lateinit with no assignment shown: both providers must be set before submit runs, or access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var checkInProvider: CheckInProvider

    lateinit var orderProvider: OrderProvider

    private val binding by lazy { PackageVerificationFragmentBinding.inflate(layoutInflater) }

    /**
     * The !! throws when the extra is missing; createIntent always sets both ids.
     */
    private val orderId: String get() = intent.getStringExtra(EXTRA_ORDER_ID)!!

    private val pointId: String get() = intent.getStringExtra(EXTRA_POINT_ID)!!

    /**
     * createIntent stores the boxed Int as a Serializable extra, so a null there reads back as
     * null.
     */
    private val paidWaitingMinutes: Int? get() = intent.getSerializableExtra(EXTRA_PAID_WAITING) as Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.title.setText(R.string.client_code_check_in_title)
        // Only the button shows until a request is running.
        binding.buttonProgress.isInvisible = true
        binding.buttonSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        // Surrounding spaces are trimmed. An empty code sends nothing and shows no error.
        val code = binding.editText.text.toString().trim()
        if (code.isEmpty()) return
        // The point is looked up in the fetched order. A missing point makes !! throw inside
        // flatMap, so it reaches the error branch as a non-API error and shows SUBMIT_CODE_ERROR.
        orderProvider.getOrder(orderId)
            .flatMap { order -> checkInProvider.checkInClientCode(orderId, order.getPoint(pointId)!!, code, null, paidWaitingMinutes) }
            .applySchedulers()
            .doOnSubscribe { setLoading(true) }
            .doFinally { setLoading(false) }
            .subscribe({
                // RESULT_OK is set before finish so the caller receives it.
                setResult(Activity.RESULT_OK)
                finish()
            }, { error -> binding.errorView.setHtmlTextOrHide(getString(errorMessage(error))) })
            .also { addDisposable(it) }
    }

    /**
     * Only an ApiException carries a code. INVALID_PARAMETERS counts as a wrong code, and any
     * other failure, including a non-API one, gets the general submit error.
     */
    private fun errorMessage(error: Throwable): Int = when ((error as? ApiException)?.error?.code) {
        ApiErrorCode.INVALID_PARAMETERS -> R.string.INVALID_CODE_ERROR
        ApiErrorCode.NETWORK_ERROR -> R.string.NETWORK_ERROR
        else -> R.string.SUBMIT_CODE_ERROR
    }

    /**
     * The button and the progress swap places. isInvisible keeps each one's space, so the layout
     * does not jump.
     */
    private fun setLoading(loading: Boolean) {
        binding.buttonProgress.isInvisible = !loading
        binding.buttonSubmit.isInvisible = loading
    }

    companion object {
        /**
         * The extra keys that createIntent writes and the getters above read.
         */
        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_POINT_ID = "pointId"
        private const val EXTRA_PAID_WAITING = "paidWaiting"

        @JvmStatic
        fun createIntent(context: Context, orderId: String, pointId: String, paidWaitingMinutes: Int?): Intent =
            Intent(context, ClientCodeCheckInActivity::class.java)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_POINT_ID, pointId)
                .putExtra(EXTRA_PAID_WAITING, paidWaitingMinutes)
    }
}
