/*
 * Holds a mutable open flag, false unless set at construction.
 */
package app.audio.offline

class OfflineGate(var open: Boolean = false)
