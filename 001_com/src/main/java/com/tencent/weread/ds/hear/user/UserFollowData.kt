/*
 * Holds a follow flag that stays null when absent from the serialized input.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable

@Serializable
data class UserFollowData(
    val isFollow: Boolean? = null,
)
