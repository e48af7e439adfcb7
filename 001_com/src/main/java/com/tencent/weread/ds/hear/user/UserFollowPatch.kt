/*
 * A kotlinx-serializable payload with a single Boolean follow flag, isFollow.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable

@Serializable
data class UserFollowPatch(val isFollow: Boolean)
