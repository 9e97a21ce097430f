package com.zenberel.delivery.ui.help

import adapters.HelpMenuAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.help.menu.items.extra.HelpExtraItem
import com.zenberel.delivery.ui.help.menu.items.instruction.HelpInstructionItem
import com.zenberel.delivery.ui.help.menu.items.section.HelpSectionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The help menu's rows: each kind shows its title and reports its own click. */
@RunWith(AppTestRunner::class)
class HelpMenuAdapterTest {

    @Test
    fun rowsShowTheirTitlesAndReportTheirClicks() {
        val clicked = mutableListOf<Any>()
        val adapter = HelpMenuAdapter(
            onItemClicked = { clicked += it },
            onActionButtonClicked = { clicked += it },
            onUrlClicked = { clicked += it },
        )
        val instruction = HelpInstructionItem.Instruction("Payments", "https://example.org/payments")
        val section = HelpSectionItem.Section("Money", listOf(instruction))
        adapter.submitList(listOf(
            HelpSectionItem(section, isExpanded = true),
            HelpInstructionItem(instruction, isNested = true),
            HelpExtraItem(HelpExtraItem.Extra.ABOUT, "About"),
        ))

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        FrameLayout(context).addView(list)
        list.adapter = adapter
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(3, list.childCount)

        assertEquals("Money", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Payments", list.getChildAt(1).findViewById<TextView>(R.id.nameView).text.toString())
        assertEquals("About", list.getChildAt(2).findViewById<TextView>(R.id.nameView).text.toString())

        (0 until 3).forEach { list.getChildAt(it).performClick() }
        assertEquals(listOf(section, instruction, HelpExtraItem.Extra.ABOUT), clicked)
    }
}
