/*
 * Holds one offline request row; toString prints each field under its snake_case column name.
 */
package app.hear.store

data class OfflineReq(
  val id: Long,
  val type: Int,
  val link: Long,
  val errorCount: Int,
  val lastTime: Long
) {
  override fun toString(): String = """
  |OfflineReq [
  |  id: $id
  |  type: $type
  |  link: $link
  |  error_count: $errorCount
  |  last_time: $lastTime
  |]
  """.trimMargin()
}
