/*
 * A Moshi-mapped holder for an optional user record under the userInfo key.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProfileNet{
    var userInfo: UserTmp? = null
}
