/*
 * Shows a first-order notice dialog with a transparent window background. The dialog is sized to
 * the screen width minus 32 dp on each side and closes when its button is pressed or the dialog is
 * cancelled.
 */
package com.zenberel.delivery.ui.firstorder

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dialogs.BaseDialogFragment
import com.zenberel.delivery.databinding.FirstOrderDialogFragmentBinding
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.viewBinding

/**
 * Диалог первого заказа
 */
class FirstOrderDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): FirstOrderDialogFragment {
            return FirstOrderDialogFragment()
        }
    }

    private val binding by viewBinding(FirstOrderDialogFragmentBinding::inflate)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Cancelling, whether by back press or an outside touch, also dismisses the fragment
            // explicitly.
            setOnCancelListener { this@FirstOrderDialogFragment.dismiss() }
            // Removes the default window background so only the inflated layout is visible.
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Устанавливаем ширину со всем отступами от краёв 32+32
        dialog!!.window!!.setLayout(resources.displayMetrics.widthPixels - dpToPxInt(64), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonUnderstand.setOnClickListener { dismiss() }
    }
}
