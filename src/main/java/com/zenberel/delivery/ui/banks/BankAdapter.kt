/*
 * Spinner rows showing each bank's name. Position 0 is usually the null "nothing chosen" entry.
 * The context must not be null; the !! throws if it is.
 */
package com.zenberel.delivery.ui.banks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zenberel.delivery.model.banks.local.Bank

/** The rows of a bank spinner: each bank's name; a null entry is the empty choice. */
class BankAdapter(context: Context?, val banks: List<Bank?>) :
    ArrayAdapter<Bank?>(context!!, android.R.layout.simple_spinner_item, banks) {

    /**
     * The closed spinner uses the compact item layout, and the open list uses the dropdown layout
     * below.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(android.R.layout.simple_spinner_item, position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)

    /**
     * Reuses the row view passed in, or inflates a new one. Both framework layouts are a single
     * TextView, which the cast relies on. A null bank shows as empty text.
     */
    private fun row(layout: Int, position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)) as TextView)
            .apply { text = banks[position]?.name.orEmpty() }
}
