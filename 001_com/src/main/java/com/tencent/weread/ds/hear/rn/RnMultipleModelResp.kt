/*
 * Serializable response of Long ids; duplicate ids collapse when decoded.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnMultipleModelResp(
    val ids: Set<Long>
)
