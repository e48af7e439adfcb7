/*
 * Does the same conversion as LongToStringKeyMapper, so 7 gives "7" and 7.8 also gives "7".
 */
package app.track

internal object LongToStringMapper : (Number) -> String {
  override fun invoke(p1: Number): String {
    return p1.toLong().toString()
  }
}
