/*
 * Serializable flag stored under the JSON key _is_sync_failed, marking a failed sync.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RnHttpGetRespSyncPatch(
    @SerialName("_is_sync_failed")
    val isSyncFailed: Boolean
)
