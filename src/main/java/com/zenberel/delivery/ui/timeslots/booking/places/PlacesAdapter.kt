/*
 * Lists the places a courier may pick for a slot's start or finish, as plain text rows built in
 * code. Each row shows a place's externalId. A tap reports the row's holder, whose placeItem is
 * the item that row was last bound to.
 */
package com.zenberel.delivery.ui.timeslots.booking.places

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.model.timeslots.local.TimeslotPlace
import ru.mibetec.base.utils.dpToPxInt

/** A place offered while the courier picks where a slot starts or finishes. */
data class PlaceItem(val place: TimeslotPlace)

/** The places offered; [onClick] gets the row of the tapped one. */
class PlacesAdapter(private val onClick: (PlaceViewHolder) -> Unit) : RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder>() {

    private var items: List<PlaceItem> = emptyList()

    /**
     * placeItem is set on every bind, so after recycling it matches the row's current position.
     */
    class PlaceViewHolder(val text: TextView) : RecyclerView.ViewHolder(text) {
        lateinit var placeItem: PlaceItem
    }

    fun setData(places: List<PlaceItem>) {
        items = places
        // Every row is redrawn, because no diff between the old and new list is made.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val padding = parent.dpToPxInt(16)
        val text = TextView(parent.context).apply {
            setPadding(padding, padding / 2, padding, padding / 2)
            setTextColor(Color.BLACK)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The listener is made once per holder and reads placeItem only when tapped, so it follows
        // each rebinding.
        return PlaceViewHolder(text).also { holder -> text.setOnClickListener { onClick(holder) } }
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.placeItem = items[position]
        holder.text.text = items[position].place.externalId.orEmpty()
    }
}
