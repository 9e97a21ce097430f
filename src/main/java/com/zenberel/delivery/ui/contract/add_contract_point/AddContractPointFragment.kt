/*
 * Shows the confirmation step for adding a contract point at a chosen address. The address and an
 * optional GeoLocation travel in the fragment arguments and are read lazily. Button clicks and the
 * camera photo go to the presenter, which drives the screen through the setters and show/hide
 * methods. Those methods switch the content, buttons, result, progress and success-icon views. A
 * photo starts with openCamera launching CameraActivity, and it returns through onActivityResult
 * as a decoded bitmap passed to onPhotoTaken.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.AddContractPointFragmentBinding
import com.zenberel.delivery.ui.camera.SelectImageUtils
import com.zenberel.utils.BitmapDecoder
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.TextViewUtils
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.ui.camera.CameraActivity
import ru.mibetec.ui.camera.PhotoType

class AddContractPointFragment : BaseMoxyFragment<AddContractPointPresenter>(),
    AddContractPointView {

    companion object Factory {

        /**
         * The key pair must match the lazy readers below.
         */
        fun create(address: String, location: GeoLocation?): AddContractPointFragment {
            val fragment = AddContractPointFragment()
            val args = Bundle()
            args.putSerializable("address", address)
            // The location key is written only when a location exists, so addressLocation later
            // reads null for it.
            location?.let {
                args.putParcelable("address_location", it)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy, so the arguments are read on first use; requireArguments throws if the fragment was
     * built without create.
     */
    val address: String by lazy { requireArguments().getSerializable("address") as String }

    val addressLocation: GeoLocation? by lazy {
        // The safe cast turns a missing key or a value of another type into null rather than an
        // exception.
        requireArguments().getParcelable<Parcelable>("address_location") as? GeoLocation
    }

    private val binding by viewBinding(AddContractPointFragmentBinding::inflate)

    override val presenter: AddContractPointPresenter by moxyPresenter {
        presenterProvider.get()
    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener(::onConfirmClick)
        binding.skipButton.setOnClickListener(::onSkipClick)
        // The close button is routed through onMapClick, which, like skip, ends in onCloseClicked.
        binding.closeButton.setOnClickListener(::onMapClick)
    }

    /**
     * The photo is read from the file at SelectImageUtils.getCameraOutputFile, not from data. Results
     * other than RESULT_OK go to the base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val file = SelectImageUtils.getCameraOutputFile(requireContext())
            // The photo is decoded here, before the presenter sees it.
            val bitmap = BitmapDecoder.decodePhotoFile(file)
            presenter.onPhotoTaken(bitmap)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    // endregion

    override fun setConfirmButtonTitle(title: String) {
        binding.confirmButton.text = title
    }

    override fun setSkipButtonTitle(title: String) {
        binding.skipButton.text = title
    }

    override fun setCloseButtonTitle(title: String) {
        binding.closeButton.text = title
    }

    override fun setTitle(title: String) {
        binding.titleView.text = title
    }

    override fun setMessage(message: String) {
        binding.messageView.text = message
    }

    override fun showButtons() {
        binding.buttonsLayout.visibility = View.VISIBLE
    }

    override fun hideButtons() {
        // GONE frees the buttons' space; the other hide methods use INVISIBLE, which keeps the
        // layout size.
        binding.buttonsLayout.visibility = View.GONE
    }

    override fun showContent() {
        binding.contentLayout.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.contentLayout.visibility = View.INVISIBLE
    }

    override fun openCamera() {
        // The camera result arrives in onActivityResult, which ignores this request code and
        // reacts only to resultCode.
        CameraActivity.startForResult(this, 1112, null, PhotoType.ADD_CONTRACT_POINT, null)
    }

    override fun showResult() {
        binding.resultLayout.visibility = View.VISIBLE
    }

    override fun hideResult() {
        binding.resultLayout.visibility = View.INVISIBLE
    }

    override fun showProgress() {
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progressView.visibility = View.INVISIBLE
    }

    override fun hideSuccessIcon() {
        binding.successIconView.visibility = View.INVISIBLE
    }

    override fun showSuccessIcon() {
        binding.successIconView.visibility = View.VISIBLE
    }

    override fun setResultTitle(title: String) {
        binding.resultTitleView.text = title
    }

    override fun setResultMessage(message: String) {
        binding.resultMessageView.text = message
    }

    override fun setPointAddedWarning(text: String?) {
        // The text may be null and is passed straight to the helper.
        TextViewUtils.setHtmlTextOrHide(binding.pointAddedWarningView, text)
    }

    private fun onConfirmClick(view: View) {
        presenter.onConfirmClicked()
    }

    private fun onSkipClick(view: View) {
        // Skip and close give the presenter the same call, so it cannot tell them apart.
        presenter.onCloseClicked()
    }

    private fun onMapClick(view: View) {
        presenter.onCloseClicked()
    }
}
