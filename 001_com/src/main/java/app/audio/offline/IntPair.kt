/*
 * Holds two ints as first and second; instances with equal values are not equal.
 */
package app.audio.offline

class IntPair(val first: Int, val second: Int)
