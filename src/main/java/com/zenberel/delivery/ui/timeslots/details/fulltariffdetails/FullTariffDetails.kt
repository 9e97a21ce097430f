package com.zenberel.delivery.ui.timeslots.details.fulltariffdetails

import java.io.Serializable

/** A slot's whole tariff: [title] and its rows (what is paid for, how much). */
data class FullTariffDetails(val title: String, val rows: List<Pair<String, String>>) : Serializable
