/*
 * String put shared by LevelDbStore and its BatchWriter batches.
 */
package data.store

interface Writer {
  fun put(key: Key, value: String)
}
