/*
 * Serializable sync cursor read from the synckey field and exposed through SyncKeyValue's value.
 */
package com.tencent.weread.ds.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import sync.SyncKeyValue

@Serializable
data class SyncKey(
    @SerialName("synckey")
    val synckey: Long
) : SyncKeyValue {
    override val value: Long
        get() = synckey
}
