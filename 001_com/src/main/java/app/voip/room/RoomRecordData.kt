/*
 * Bundles the volume, diffTime and ret values into one immutable value.
 */
package app.voip.room

data class RoomRecordData(val volume: Int, val diffTime: Long, val ret: Int)
