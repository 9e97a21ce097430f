/*
 * Checks that generated view bindings match their layouts. A field holds the view with that id,
 * and bind() on an existing root finds the same views again. An include with an id becomes a
 * nested binding. A merge layout's binding treats the given parent as its root.
 */
package com.zenberel.delivery.databinding

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bindings build/AndroidBuild.java generates from res/layout: fields, includes and merge roots. */
@RunWith(RobolectricTestRunner::class)
class ViewBindingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val inflater = LayoutInflater.from(context)

    @Test
    fun bindsEachViewWithAnId() {
        // Inflated without a parent, so the binding's root is the layout's own root view.
        val binding = RequiredUpdateFragmentBinding.inflate(inflater)
        binding.titleText.text = "Update"
        // The field and a lookup by id must return the same view object, not a copy.
        assertSame(binding.titleText, binding.root.findViewById(R.id.titleText))
        // A second binding over the same root sees the text set through the first one, which shows
        // that bind() resolves the existing views.
        assertEquals("Update", RequiredUpdateFragmentBinding.bind(binding.root).titleText.text.toString())
    }

    @Test
    fun includeWithAnIdBindsTheIncludedLayout() {
        val binding = RegistrationV2RegionStepFragmentBinding.inflate(inflater)
        binding.navigationContainer.pageTitle.text = "Region"
        // The nested binding's root is the view the include's id points to in the outer layout.
        assertSame(binding.navigationContainer.root, binding.root.findViewById(R.id.navigationContainer))
        assertEquals("Region", binding.navigationContainer.pageTitle.text.toString())
    }

    @Test
    fun mergeLayoutInflatesIntoItsParent() {
        val parent = FrameLayout(context)
        // A merge layout has no root of its own, so its children are added to the parent passed
        // here.
        val binding = ItemLayoutBinding.inflate(inflater, parent)
        assertSame(parent, binding.root)
        // The bound child is attached directly to the parent.
        assertSame(parent, binding.label.parent)
    }
}
