/*
 * Dialog that proposes one navigator, given by id, and reports the user's answer to a listener.
 * newInstance puts the id in the arguments; onViewCreated finds the matching navigator in the
 * provider's list and shows its icon and name. Each button dismisses the dialog and then passes
 * the id, the checkbox state and which button was pressed to the listener. The listener is set
 * through setListener and kept only in a field, not in the arguments.
 */
package ru.mibetec.ui.navigator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import javax.inject.Inject
import navigation.NavigatorProvider
import navigators.Navigator
import dialogs.BaseDialogFragment
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.DefaultNavigatorProposalFragmentBinding

class DefaultNavigatorProposalFragment : BaseDialogFragment() {

    companion object {

        /**
         * The argument key must match the one read in onViewCreated.
         */
        fun newInstance(navigatorId: String): DefaultNavigatorProposalFragment {
            val newFragment = DefaultNavigatorProposalFragment()
            val args = Bundle()
            args.putString("NAVIGATOR_ID_ARGUMENT", navigatorId)
            newFragment.arguments = args
            return newFragment
        }
    }

    @Inject lateinit var navigatorProvider: NavigatorProvider

    interface ProposalActionListener {
        fun onProposalAction(navigatorId: String, clearNavAppPref: Boolean, enableHud: Boolean)
    }

    private var listener: ProposalActionListener? = null
    private val binding by viewBinding(DefaultNavigatorProposalFragmentBinding::inflate)

    fun setListener(listener: ProposalActionListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = binding.root

        // Done before the view is returned, since a window feature has to be requested before
        // content is added.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navigatorId = arguments?.getString("NAVIGATOR_ID_ARGUMENT")

        var navigator: Navigator? = null
        // Linear scan that keeps the first navigator whose id equals the argument.
        for (i in navigatorProvider.getNavigators()) { if (i.id == navigatorId) { navigator = i; break } }
        // Throws if no navigator matched; otherwise smart-casts navigator to non-null for the
        // lines below.
        navigator!!

        binding.navigatorIconImageView.setImageResource(navigator.iconRes)
        binding.navigatorNameTextView.text = navigator.name

        // Negative answer: enableHud is false, while clearNavAppPref still carries the checkbox
        // state.
        binding.negativeButton.setOnClickListener {
            dismiss()
            listener?.onProposalAction(navigatorId!!, binding.checkBox.isChecked, false) }

        // Positive answer: same call with enableHud set to true.
        binding.positiveButton.setOnClickListener {
            dismiss()
            listener?.onProposalAction(navigatorId!!, binding.checkBox.isChecked, true) }
    }
}
