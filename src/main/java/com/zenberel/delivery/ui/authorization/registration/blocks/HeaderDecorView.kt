/*
 * A vertical LinearLayout that inflates the header layout into itself and renders a HeaderDecor
 * when item is assigned. The setter stores the value, sets the title, zeroes the container margins
 * for the WITHOUT_MARGIN style and highlights the title when the decor is flagged.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zenberel.delivery.databinding.HeaderLayoutBinding
import com.zenberel.delivery.model.registration.form.items.decor.HeaderDecor
import com.zenberel.delivery.ui.authorization.registration.RegistrationInputUtils

class HeaderDecorView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	private val binding = HeaderLayoutBinding.inflate(LayoutInflater.from(context), this)

	/**
	 * Backing field for item; reading item before the first assignment throws, because this
	 * lateinit field is still unset.
	 */
	private lateinit var _item: HeaderDecor
	var item: HeaderDecor
		set(value) {
			_item = value
			binding.title.setText(value.title)
			if (value.displayStyle == HeaderDecor.HeaderDecorDisplayStyle.WITHOUT_MARGIN) {
				val lp = binding.container.layoutParams as LayoutParams
				lp.setMargins(0, 0, 0, 0)
				binding.container.requestLayout()
			}
			if (value.isHighlighted) {
				RegistrationInputUtils.highlight(binding.title)
			}
		}
		get() = _item

	init {
		orientation = VERTICAL
	}
}
