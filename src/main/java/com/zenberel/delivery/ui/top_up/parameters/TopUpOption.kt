package com.zenberel.delivery.ui.top_up.parameters

import java.math.BigDecimal

/** An amount the courier may top the balance up by with one tap, as [label] shows it. */
data class TopUpOption(val amount: BigDecimal, val label: String)
