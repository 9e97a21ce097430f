/*
 * Turns a registration step's items into children of a LinearLayout, one child per item and in the
 * same order. Decorations, spacers and text fields become plain views. Other fields become field
 * fragments inside FrameLayouts whose ids come from R.array.registration_item_ids by position. All
 * fragment changes go into one transaction, which also removes the fragments of the previous
 * layout by their tag prefix and is committed only once every frame is in the container.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor
import com.zenberel.delivery.model.registration.form.items.decor.HeaderDecor
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.model.registration.form.items.fields.PromoCodeField
import com.zenberel.delivery.model.registration.form.items.fields.RegionField
import com.zenberel.delivery.model.registration.form.items.fields.TransportTypeField
import com.zenberel.delivery.model.registration.form.items.fields.TurkishWorkingTypeField
import com.zenberel.delivery.model.registration.form.structure.RegistrationCheckboxField
import com.zenberel.delivery.model.registration.form.structure.RegistrationDoubleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.registration.form.structure.RegistrationFileField
import com.zenberel.delivery.model.registration.form.structure.RegistrationItem
import com.zenberel.delivery.model.registration.form.structure.RegistrationSingleImageField
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import com.zenberel.delivery.model.registration.form.structure.RegistrationTextField
import com.zenberel.delivery.ui.authorization.registration.blocks.HeaderDecorView
import com.zenberel.delivery.ui.authorization.registration.blocks.PreferredEmploymentTypeFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationBankAccountFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationCheckboxFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationFileFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationImageFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationItemView
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationPromoCodeFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationRegionFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationTextFieldView
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationTransportTypeFieldFragment
import com.zenberel.delivery.ui.authorization.registration.blocks.RegistrationTurkishWorkingTypeFragment
import decor.RegistrationSpacer
import ru.mibetec.base.utils.dpToPxInt

/**
 * Lays a registration step's items out in [container]: decorations and text fields as views, the
 * other fields as field screens ([RegistrationFieldFragment]) in frames with fixed ids, so that they
 * find their frame again when the screen is restored. [blockFragment] may give its own screen for
 * an item first (the step-by-step form's blocks). An item the form hides gets an empty frame, gone.
 */
fun Fragment.showRegistrationItems(
    container: LinearLayout,
    step: RegistrationStep,
    items: List<RegistrationItem>,
    blockFragment: (index: Int, item: RegistrationItem) -> Fragment? = { _, _ -> null },
) {
    // Frame ids by item position: the item at position 2 gets the third id in the array; a
    // position past the array's end gets View.NO_ID.
    val ids = resources.obtainTypedArray(R.array.registration_item_ids)
    // One transaction carries every removal and addition, so the old and new field screens are
    // swapped in a single step.
    val transaction = childFragmentManager.beginTransaction()
    // Only fragments tagged by this function are removed; other child fragments of the host stay.
    childFragmentManager.fragments.filter { it.tag?.startsWith(ITEM_TAG) == true }.forEach { transaction.remove(it) }
    // The views of the previously shown step are dropped before the new ones are added.
    container.removeAllViews()
    // Every item adds exactly one child, so child positions line up with item positions.
    items.forEachIndexed { index, item ->
        val view: View = when {
            // A hidden item still takes its position, as a gone view with no fragment.
            !item.isVisible -> View(requireContext()).apply { visibility = View.GONE }
            else -> itemView(item, index, ids.getResourceId(index, View.NO_ID), step, transaction, blockFragment)
        }
        // Each child spans the container's width and takes its own height.
        container.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    // The typed array is released once all ids have been read.
    ids.recycle()
    // The commit comes after the frames are added, so each fragment finds its frame by id; it runs
    // at once and does not throw if the host's state is already saved.
    transaction.commitNowAllowingStateLoss()
}

/**
 * Returns either a finished view or an empty frame with frameId, adding a fragment for that frame
 * to the transaction when one is found.
 */
private fun Fragment.itemView(
    item: RegistrationItem,
    index: Int,
    frameId: Int,
    step: RegistrationStep,
    transaction: FragmentTransaction,
    blockFragment: (index: Int, item: RegistrationItem) -> Fragment?,
): View {
    // blockFragment gets the item's position in step.items, not index in items; the two differ
    // when items is only a part of the step.
    val fragment = blockFragment(step.items.indexOf(item), item) ?: when (item) {
        is HeaderDecor -> return HeaderDecorView(requireContext()).also { it.item = item }
        is FieldDescriptionDecor -> return RegistrationItemView(requireContext()).also { it.item = item }
        is RegistrationSpacer -> return Space(requireContext()).apply {
            // The spacer's height is given in dp and converted to pixels here; its width is 0.
            layoutParams = ViewGroup.LayoutParams(0, requireContext().dpToPxInt(item.heightDp))
        }
        is RegistrationTextField -> return RegistrationTextFieldView(requireContext()).also { it.item = item }
        is RegistrationField -> fieldFragment(item, frameId, step)
        else -> null
    }
    fragment?.let { transaction.add(frameId, it, ITEM_TAG + index) }
    // Returned even when no fragment was found, which leaves an empty frame in the item's place.
    return FrameLayout(requireContext()).apply { id = frameId }
}

/**
 * Prefix that marks the fragments this layout code owns.
 */
private const val ITEM_TAG = "registration_item_"

/**
 * Field kinds not listed here give null, and their items end up as empty frames.
 */
private fun fieldFragment(field: RegistrationField, containerId: Int, step: RegistrationStep): Fragment? {
    // The first matching branch wins; single and double image fields share one fragment class.
    val fragment: RegistrationFieldFragment<*> = when (field) {
        is RegistrationCheckboxField -> RegistrationCheckboxFieldFragment()
        is RegistrationFileField -> RegistrationFileFieldFragment()
        is RegistrationSingleImageField, is RegistrationDoubleImageField -> RegistrationImageFieldFragment()
        is PromoCodeField -> RegistrationPromoCodeFieldFragment()
        is RegionField -> RegistrationRegionFieldFragment()
        is TransportTypeField -> RegistrationTransportTypeFieldFragment()
        is TurkishWorkingTypeField -> RegistrationTurkishWorkingTypeFragment()
        is PreferredEmploymentTypeField -> PreferredEmploymentTypeFieldFragment()
        is BankAccountField -> RegistrationBankAccountFieldFragment()
        else -> return null
    }
    // The fragment is given its frame id, its step and its field, so it can rebind to the right
    // field when restored.
    fragment.arguments = RegistrationFieldFragment.createArguments(containerId, step, field)
    return fragment
}
