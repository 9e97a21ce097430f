/*
 * Row models of the details list and the delegates that draw them; each delegate is built through
 * timeslotRowDelegate from lambdas that turn the item into its text.
 */
package com.zenberel.delivery.ui.timeslots.details.viewholders

import com.zenberel.delivery.model.timeslots.local.Tag
import com.zenberel.delivery.ui.timeslots.timeslotRowDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** A paragraph about the slot. */
data class DescriptionItem(val text: String) : AdapterItem

/** A label and its value on one line. */
data class DoubleLabelItem(val label: String, val value: String) : AdapterItem

/** One line of text. */
data class SingleLabelItem(val text: String) : AdapterItem

/** A value under its title. */
data class TitledLabelItem(val title: String, val text: String) : AdapterItem

/** The slot's tags. */
data class TagsItem(val tags: List<Tag>) : AdapterItem

fun descriptionHolder() = timeslotRowDelegate<DescriptionItem>({ it.text })

/**
 * Label and value share one text, so label "Places" and value "3" give "Places: 3".
 */
fun doubleLabelHolder() = timeslotRowDelegate<DoubleLabelItem>({ "${it.label}: ${it.value}" })

fun singleLabelHolder() = timeslotRowDelegate<SingleLabelItem>({ it.text })

/**
 * The text is passed first and the title second, the same order in which the list adapter passes a
 * slot's title and subtitle.
 */
fun titledLabelHolder() = timeslotRowDelegate<TitledLabelItem>({ it.text }, { it.title })

/**
 * Only tag titles show, so tags titled A and B give "A · B".
 */
fun tagsViewHolder() = timeslotRowDelegate<TagsItem>({ item -> item.tags.joinToString(" · ") { it.title } })
