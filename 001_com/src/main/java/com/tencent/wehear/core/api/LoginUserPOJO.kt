/*
 * User record: vid defaults to -1, name and avatar to empty.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginUserPOJO(
    var vid: Long = -1L,
    var name: String = "",
    var avatar: String = ""
)
