/*
 * Shows a titled dialog that lists addresses and reports the one the user taps. newInstance puts
 * the title and the address list into the arguments Bundle. onCreateView reads them back, the list
 * through SerializableArgumentDelegate, and hands the list to ActionsAdapter. Each
 * ActionViewHolder shows one address; on a tap it passes that address's id to listener and then
 * dismisses the dialog. listener is a plain field, not stored in the arguments, so it is null in a
 * recreated fragment until the caller sets it again.
 */
package com.zenberel.delivery.ui.order_bottom_button.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.AddressActionItemBinding
import com.zenberel.delivery.databinding.AddressActionSelectDialogBinding
import com.zenberel.delivery.ui.order_bottom_button.AddressAction
import ru.mibetec.base.utils.viewBinding

class AddressActionSelectDialogFragment : AppCompatDialogFragment() {

    private val binding by viewBinding(AddressActionSelectDialogBinding::inflate)

    /**
     * Read from the arguments Bundle on every access rather than cached, so it always matches what
     * newInstance stored.
     */
    private val actions by SerializableArgumentDelegate(ADDRESS_ACTIONS_EXTRA)

    /**
     * May be null; a tap then only dismisses the dialog.
     */
    var listener: AddressActionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The transparent background and missing title bar leave the look to the layout's own
        // root. requestFeature has to run here, before the dialog's content is added.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
        }

        // Null if the key is absent; the title view then shows no text.
        val title = requireArguments().getString(TITLE_EXTRA)
        binding.title.text = title
        binding.actionsRecyclerList.adapter =
            ActionsAdapter(requireContext(), actions)
        binding.actionsRecyclerList.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        return binding.root
    }

    inner class ActionsAdapter(
        private var context: Context,
        private var addressActions: List<AddressAction>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Inflated without a parent, so the layout params of the item root from XML are not
         * applied.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder = ActionViewHolder(
            AddressActionItemBinding.inflate(
                LayoutInflater.from(context)
            )
        )

        /**
         * Only ActionViewHolder is ever created, so this cast holds for every row.
         */
        override fun onBindViewHolder(view: RecyclerView.ViewHolder, position: Int) {
            val addressPosition = addressActions[position].addressPosition
            val addressName = addressActions[position].addressName
            val timeOnAddress = addressActions[position].timeOnAddress
            val addressId = addressActions[position].addressId
            (view as ActionViewHolder).bind(addressPosition, timeOnAddress, addressName, addressId)
        }

        override fun getItemCount(): Int = addressActions.size
    }

    inner class ActionViewHolder(private val binding: AddressActionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(addressNumber: String, time: String, address: String, addressId: String) {
            // The tag is "address" followed by the position text, for example "address2" for
            // position "2".
            binding.root.tag = "address$addressNumber"
            binding.addressPosition.text = addressNumber
            binding.timeOnAddress.text = time
            binding.address.text = address
            // Set again on every bind, so a recycled row reports the id of the address it now
            // shows.
            binding.root.setOnClickListener { onActionClick(addressId) }
        }

        private fun onActionClick(addressId: String) {
            listener?.onAddressPicked(addressId)
            dismiss()
        }
    }

    companion object {
        private const val ADDRESS_ACTIONS_EXTRA = "ADDRESS_ACTIONS_EXTRA"
        private const val TITLE_EXTRA = "TITLE_EXTRA"

        /**
         * Takes an ArrayList because putSerializable needs a Serializable value, and the delegate
         * casts the value back to ArrayList.
         */
        fun newInstance(title: String, addressActions: ArrayList<AddressAction>) =
            AddressActionSelectDialogFragment()
                .apply {
                    arguments = Bundle().apply {
                        putSerializable(ADDRESS_ACTIONS_EXTRA, addressActions)
                        putString(TITLE_EXTRA, title)
                    }
                }
    }
}
