package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.SuggestionItemBinding
import items.SuggestionItem

/** The addresses suggested for the typed text; a tap hands the suggestion on. */
class SuggestionsAdapter(private val onClick: (SuggestionItem) -> Unit) : RecyclerView.Adapter<SuggestionsAdapter.Holder>() {

    private var items: List<SuggestionItem> = emptyList()

    class Holder(val binding: SuggestionItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun submit(items: List<SuggestionItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(SuggestionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.address.text = item.address
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
