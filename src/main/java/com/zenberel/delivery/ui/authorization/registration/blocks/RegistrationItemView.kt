/*
 * A vertical LinearLayout that inflates the item layout into itself and, each time item is set,
 * shows the string resource named by the FieldDescriptionDecor as its label.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.ItemLayoutBinding
import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor

class RegistrationItemView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	private val binding = ItemLayoutBinding.inflate(LayoutInflater.from(context), this)

	/**
	 * Holds the last assigned decor; reading item before the first assignment throws, because this
	 * lateinit field is unset.
	 */
	private lateinit var _item: FieldDescriptionDecor
	var item: FieldDescriptionDecor
		set(value) {
			_item = value
			binding.label.text = context.getString(value.descriptionRes)
		}
		get() = _item

	init {
		orientation = VERTICAL
	}
}
