package voip

import java.io.File

/**
 * A room recorded on this device: its record files go into dir, named name (the time when null).
 */
class LocalRecordRoom(
    val dir: File,
    val name: String?,
)
