/*
 * Holds an immutable Int index paired with a Long timestamp.
 */
package app.voip.roomscope

class IntLongPair(val index: Int, val timestamp: Long)
