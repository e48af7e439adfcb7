/*
 * Serializable request body that carries a list of UpdateSubscribeItem entries under the key
 * "items".
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable

@Serializable
data class UpdateSubscribeReq (
    val items: List<UpdateSubscribeItem>,
)
