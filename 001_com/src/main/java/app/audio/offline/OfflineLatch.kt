/*
 * Holds a mutable latched flag, false unless set at construction.
 */
package app.audio.offline

class OfflineLatch(var latched: Boolean = false)
