package com.tencent.wehear.core.storage.entity

/**
 * One subscribed item as stored locally. Its row id is derived from the item's server id (id);
 * albumId is the local id of the album it follows. status 2 marks a removal not yet sent, and ts
 * is set once the server has the change.
 */
class SubscribeEntity(
    val id: String,
    val albumId: Long,
    val type: Int = 0,
    val updateTime: Long = 0L,
    val sync: Boolean = false,
    val ts: Long = 0L,
    val status: Int = 0,
    val isUpdate: Boolean = false,
) {
    companion object {
        /** The local id of the subscribed item whose server id is id. */
        @JvmStatic
        fun toId(id: String): Long = generateId(id)
    }
}
