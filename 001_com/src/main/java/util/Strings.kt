package util

/**
 * At most maxLength characters of this text; a longer text is cut and ends in "...".
 */
fun String.truncate(maxLength: Int): String = if (length <= maxLength) this else take(maxLength) + "..."
