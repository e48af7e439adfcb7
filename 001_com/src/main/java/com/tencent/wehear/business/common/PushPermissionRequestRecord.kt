/*
 * Serializable holder of a mutable map from strings to lists of longs.
 */
package com.tencent.wehear.business.common

import kotlinx.serialization.Serializable

@Serializable
data class PushPermissionRequestRecord(
    var showRequestRecord: MutableMap<String, List<Long>> = mutableMapOf()
)
