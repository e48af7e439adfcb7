/*
 * Mutable user fields avatar, backgroundCover, name and vid with non-null defaults.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserTmp {
    var avatar: String = ""

    var backgroundCover: String = ""

    var name: String = ""

    var vid: Long = 0L
}
