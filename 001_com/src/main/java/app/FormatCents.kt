package app

/** A price in cents as yuan with two decimals, e.g. 12345 gives "123.45" (default locale). */
fun formatCents(cents: Long): String = String.format("%.2f", java.math.BigDecimal.valueOf(cents, 2))
