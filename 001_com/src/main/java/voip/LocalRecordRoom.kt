package voip

import java.io.File

/**
 * A room recorded on this device: its record files go into dir, named name (the time when null).
 */
class LocalRecordRoom(
    val dir: File,
    val name: String?,
    /** Numbers the room among this device's local rooms; its folder is named after it. */
    val localId: Long = System.currentTimeMillis(),
) {
    /** The stored form of this room, which BaseLocalRoom.of reads. */
    fun entity(): LocalRecordRoom = this
}
