/*
 * Prints a number's Long value in decimal, truncating fractions, so 42.9 gives "42".
 */
package app.track

internal object LongToStringKeyMapper : (Number) -> String {
  override fun invoke(p1: Number): String {
    return p1.toLong().toString()
  }
}
