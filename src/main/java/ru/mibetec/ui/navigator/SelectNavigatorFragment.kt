/*
 * Dialog that lists the provider's navigators and reports the tapped one to
 * navigatorSelectListener after dismissing. newInstance stores two flags: whether to check-mark
 * the current selection and whether to list only FullRouteNavigator instances. onViewCreated reads
 * both flags, builds the list and hands it, with the current selection, to the inner adapter. Each
 * view holder binds the icon, name and check mark and sets a click that dismisses and notifies.
 * The inner classes read the fragment's showSelectedNavigator field and listener directly.
 */
package ru.mibetec.ui.navigator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import navigation.NavigatorProvider
import navigators.FullRouteNavigator
import navigators.Navigator
import dialogs.BaseDialogFragment
import ru.mibetec.base.utils.viewBinding
import com.zenberel.delivery.databinding.NavigatorSelectFragmentBinding
import com.zenberel.delivery.databinding.NavigatorSelectItemBinding

class SelectNavigatorFragment : BaseDialogFragment() {

    companion object {

        /**
         * The keys must match those read in onViewCreated.
         */
        fun newInstance(showSelectedNavigator: Boolean, showWholeRouteNavigator: Boolean): SelectNavigatorFragment {
            val newFragment = SelectNavigatorFragment()
            val args = Bundle()
            args.putBoolean("SHOW_SELECTED_NAVIGATOR", showSelectedNavigator)
            args.putBoolean("SHOW_WHOLE_ROUTE", showWholeRouteNavigator)
            newFragment.arguments = args
            return newFragment
        }
    }

    @Inject lateinit var navigatorProvider: NavigatorProvider

    interface NavigatorSelectListener {
        fun onNavigatorSelected(navigator: Navigator)
    }

    private val binding by viewBinding(NavigatorSelectFragmentBinding::inflate)

    /**
     * Set from the arguments in onViewCreated before the adapter exists; rows read it when they
     * bind.
     */
    private var showSelectedNavigator = false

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

        showSelectedNavigator = requireArguments().getBoolean("SHOW_SELECTED_NAVIGATOR", false)

        var navigators: List<Navigator> = navigatorProvider.getNavigators()

        // Keeps only FullRouteNavigator instances; if three navigators exist and one is a
        // FullRouteNavigator, a single row is shown.
        if (requireArguments().getBoolean("SHOW_WHOLE_ROUTE", false)) {
            navigators = navigators.filterIsInstance(FullRouteNavigator::class.java)
        }

        // The current selection is captured once here and is not refreshed while the dialog is
        // open.
        val adapter = NavigatorAdapter(requireContext(), navigators, navigatorProvider.getSelectedNavigator())

        binding.navigatorsRecyclerView.setAdapter(adapter)
        binding.navigatorsRecyclerView.setLayoutManager(LinearLayoutManager(getContext()))

        binding.closeButton.setOnClickListener { dismiss() }
    }

    internal inner class NavigatorAdapter(private val context: Context, private val navigators: List<Navigator>, private val selectedNavigator: Navigator?) : RecyclerView.Adapter<NavigatorViewHolder>() {

        override fun onBindViewHolder(view: NavigatorViewHolder, i: Int) {
            // Matched by id rather than by object identity.
            val isSelected = navigators[i].id == selectedNavigator?.id
            // A row gets the check mark only when the flag is on and the row is the selected
            // navigator.
            view.bind(navigators[i], showSelectedNavigator && isSelected)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigatorViewHolder {
            return NavigatorViewHolder(NavigatorSelectItemBinding.inflate(LayoutInflater.from(context)))
        }

        override fun getItemCount(): Int {
            return navigators.size
        }
    }

    internal inner class NavigatorViewHolder(private val binding: NavigatorSelectItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(navigator: Navigator, showCheckMark: Boolean) {

            binding.navigatorIconImageView.setImageResource(navigator.iconRes)
            binding.navigatorNameTextView.text = navigator.name
            // Visibility is set in both branches because holders are reused for other rows.
            if (showCheckMark) {
                binding.checkMarkView.visibility = View.VISIBLE
            } else {
                binding.checkMarkView.visibility = View.GONE
            }

            // Reattached on each bind so the click reports the navigator currently bound to this
            // row.
            itemView.setOnClickListener {
                dismiss()
                navigatorSelectListener?.onNavigatorSelected(navigator)
            }
        }
    }

    /**
     * Set by the caller before showing; when null, a tap only dismisses. It lives in a field, not
     * the arguments.
     */
    var navigatorSelectListener: NavigatorSelectListener? = null
}
