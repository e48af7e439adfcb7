/*
 * Wraps a Long sync key as a serializable SyncKeyValue; equality, hashing and text form use only
 * that number.
 */
package com.tencent.weread.ds.hear.sync

import sync.SyncKeyValue
import kotlinx.serialization.Serializable

@Serializable
class SyncKey(
    @JvmField val synckey: Long
) : SyncKeyValue {

    /**
     * 返回 long 型的 synckey
     */
    override val value: Long get() {
        return synckey
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncKey) return false

        return synckey == other.synckey
    }

    /**
     * Hashes the same single field that equals compares, so equal keys share a hash.
     */
    override fun hashCode(): Int {
        return synckey.hashCode()
    }

    override fun toString(): String {
        return "SyncKey(synckey=$synckey)"
    }
}
