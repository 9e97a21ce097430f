/*
 * Small dialog with an optional subtitle and two action buttons that forward their clicks to a
 * listener, plus a close button. The subtitle travels through the arguments via newInstance and is
 * read once, lazily; the listener is set through setListener. The action buttons do not dismiss
 * the dialog; only the close button does, so closing after an action is left to the listener.
 */
package ru.mibetec.ui.navigator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import ru.mibetec.base.utils.TextViewUtils
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.MapActionTypeFragmentBinding

class MapActionTypeFragment : AppCompatDialogFragment() {

    companion object {

        private const val ARG_SUBTITLE = "subtitle"

        /**
         * A null subtitle is stored as is and later leads to no subtitle text being set.
         */
        fun newInstance(subtitle: String?): MapActionTypeFragment {
            val newFragment = MapActionTypeFragment()
            val args = Bundle()
            args.putString(ARG_SUBTITLE, subtitle)
            newFragment.arguments = args
            return newFragment
        }
    }

    private val binding by viewBinding(MapActionTypeFragmentBinding::inflate)

    interface MapActionListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    private var listener: MapActionListener? = null
    /**
     * Read on first access, which happens in onViewCreated; null when no subtitle was passed.
     */
    private val subtitle by lazy { arguments?.getString(ARG_SUBTITLE) }

    fun setListener(listener: MapActionListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = binding.root

        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val subtitleLabel = binding.subtitleTextView
        // Handed to TextViewUtils.setHtmlTextOrHide even when null.
        TextViewUtils.setHtmlTextOrHide(subtitleLabel, subtitle)

        // Clicks do nothing when no listener is set.
        binding.primaryActionButton.setOnClickListener { listener?.onPrimaryAction() }
        binding.secondaryActionButton.setOnClickListener { listener?.onSecondaryAction() }

        binding.closeButton.setOnClickListener { dismiss() }
    }
}
