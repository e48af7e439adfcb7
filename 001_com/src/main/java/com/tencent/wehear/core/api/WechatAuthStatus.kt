/*
 * Holds fris, default 0, and scope, default empty string.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WechatAuthStatus(
    var fris: Int = 0,
    var scope: String = ""
)
