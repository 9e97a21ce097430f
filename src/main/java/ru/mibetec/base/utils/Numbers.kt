/*
 * Null-tolerant sign checks; signum ignores scale, so 0.00 counts as zero.
 */
package ru.mibetec.base.utils

import java.math.BigDecimal

fun BigDecimal?.isPositive(): Boolean = this != null && signum() > 0

fun BigDecimal?.isNonZero(): Boolean = this != null && signum() != 0

/** True for null and for zero (of any scale). */
fun BigDecimal?.isNull(): Boolean = this == null || signum() == 0
