/*
 * Holds one nullable track_id with value equality on that field; a null id hashes to 0.
 */
package app.select

class SelectTrackId(val track_id: String?) {
  override fun toString(): String = """
      |SelectTrackId [
      |  track_id: $track_id
      |]
      """.trimMargin()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectTrackId) return false

    if (track_id != other.track_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = track_id?.hashCode()
    result = result ?: 0
    return result
  }
}
