package com.tencent.wehear.core.storage.entity

/** The SyncKey row id of a list, derived from its name the same way every entity id is. */
object SyncKeyHasher {
    @JvmStatic
    fun toId(name: String): Long = generateId(name)
}
