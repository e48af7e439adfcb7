package com.tencent.weread.ds.hear.voip.local

import voip.LocalRecordRoom

/**
 * Id of a room recorded only on this device. Its text form, "local_<localId>", keeps it apart from
 * the server's room ids.
 */
class BaseLocalRoom(val localId: Long) {

    fun id(): String = PREFIX + localId

    companion object {
        const val PREFIX = "local_"

        fun of(entity: LocalRecordRoom): BaseLocalRoom = BaseLocalRoom(entity.localId)
    }
}

/** The local room that an id() text names; any other text is not a local room. */
fun localRoomOf(id: String): BaseLocalRoom {
    val localId = if (id.startsWith(BaseLocalRoom.PREFIX)) id.removePrefix(BaseLocalRoom.PREFIX).toLongOrNull() else null
    return BaseLocalRoom(localId ?: throw NotInLocalRecordException())
}
