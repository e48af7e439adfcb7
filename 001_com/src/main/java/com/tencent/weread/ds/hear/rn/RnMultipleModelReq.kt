/*
 * Serializable request holding a set of Long ids, encoded via LongSetSerializer.
 */
package com.tencent.weread.ds.hear.rn

import app.jsonmodel.LongSetSerializer
import kotlinx.serialization.Serializable

@Serializable
data class RnMultipleModelReq(
    @Serializable(with = LongSetSerializer::class)
    val ids: Set<Long>
)
