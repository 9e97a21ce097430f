package com.zenberel.delivery.ui.onboarding.regular

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import com.zenberel.delivery.model.onboarding.local.Onboarding
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.withArgument

/** An onboarding: its title, and a button that closes it. */
class OnboardingRegularScreenFragment : Fragment() {

    private val onboarding: Onboarding
        get() = requireArguments().getSerializable(ARG_ONBOARDING) as Onboarding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = dpToPxInt(24)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            isClickable = true
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = onboarding.title; textSize = 20f; setTextColor(Color.BLACK) })
            addView(Button(context).apply {
                setText(R.string.common_ok)
                setOnClickListener { requireActivity().onBackPressed() }
            })
        }
    }

    companion object {
        private const val ARG_ONBOARDING = "args.onboarding"

        fun newInstance(onboarding: Onboarding) = OnboardingRegularScreenFragment().withArgument(ARG_ONBOARDING, onboarding)
    }
}
