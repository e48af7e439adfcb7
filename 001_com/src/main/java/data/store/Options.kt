/*
 * Open settings: whether to create a missing database, and its write buffer size.
 */
package data.store

data class Options(
  val createIfNotExists: Boolean,
  val writeBufferSize: Int
)
