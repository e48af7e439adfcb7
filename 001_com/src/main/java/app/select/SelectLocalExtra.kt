/*
 * Holds one nullable extra string, printed over several lines; equality and hashCode depend only
 * on local_extra, hashing to 0 when it is null.
 */
package app.select

data class SelectLocalExtra(
  val local_extra: String?
) {
  override fun toString(): String = """
      |SelectLocalExtra [
      |  local_extra: $local_extra
      |]
      """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectLocalExtra) return false

    if (local_extra != other.local_extra) return false
    return true
  }

  override fun hashCode(): Int {
    var result = local_extra?.hashCode()
    result = result ?: 0
    return result
  }
}
