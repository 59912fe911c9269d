package dev.garnemex.utils.ext

import java.util.Locale

/**
 * Matches every character that is not a digit.
 */
fun regex(): Regex = Regex("[^0-9]")

/**
 * The generation label of a region: a number is a generation ("1" gives "Gen 1"), anything else
 * names a branch ("en" gives "Hololive EN").
 */
fun String.getHoloGen(): String =
    if (isNotEmpty() && all { it.isDigit() }) "Gen $this" else "Hololive ${uppercase(Locale.ROOT)}"
