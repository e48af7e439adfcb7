/*
 * Holds one send state row: a type, a remoteId and a send state, plus two optional flags, one
 * Boolean and one Long.
 */
package app.hear.store

data class SendState(
  val id: Long,
  val type: Int,
  val sendState: Int,
  val boolFlag: Boolean?,
  val longFlag: Long?,
  val remoteId: String
) {
  override fun toString(): String = """
  |SendState [
  |  id: $id
  |  type: $type
  |  send_state: $sendState
  |  bool_flag: $boolFlag
  |  long_flag: $longFlag
  |  remote_id: $remoteId
  |]
  """.trimMargin()
}
