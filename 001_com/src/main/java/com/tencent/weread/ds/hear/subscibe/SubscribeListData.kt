/*
 * Serializable set of item strings; empty by default, and duplicate entries collapse.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable

@Serializable
data class SubscribeListData(
    val items: Set<String> = emptySet(),
)
