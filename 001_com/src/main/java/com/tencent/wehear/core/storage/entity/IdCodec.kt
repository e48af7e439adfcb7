package com.tencent.wehear.core.storage.entity

/** The local id of a server id, derived the same way every entity id is. */
object IdCodec {
    @JvmStatic
    fun parse(id: String): Long = generateId(id)
}
