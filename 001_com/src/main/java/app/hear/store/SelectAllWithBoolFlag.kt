/*
 * Holds one selectAllWithBoolFlag result, whose boolFlag is non-null, unlike in SendState.
 */
package app.hear.store

data class SelectAllWithBoolFlag(
  val type: Int,
  val boolFlag: Boolean,
  val remoteId: String
) {
  override fun toString(): String = """
  |SelectAllWithBoolFlag [
  |  type: $type
  |  bool_flag: $boolFlag
  |  remote_id: $remoteId
  |]
  """.trimMargin()
}
