/*
 * Anything used as a store key; its value is encoded to bytes for LevelDB.
 */
package data.store

interface Key {
  val value: String
}
