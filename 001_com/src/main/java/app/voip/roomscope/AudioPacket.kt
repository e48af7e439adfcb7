/*
 * Holds one audio frame: its sample values, frame size and timestamp.
 */
package app.voip.roomscope

class AudioPacket(val samples: List<Int>, val frameSize: Int, val timestamp: Long)
