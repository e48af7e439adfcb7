/*
 * Mutable login response with nullable fields and defaults, filled one property at a time by its
 * Moshi adapter.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class LoginInfo {

    var vid: Long? = null

    var refreshToken: String? = null

    var openId: String? = null

    var wxAccessToken: String? = null

    var scheme: String? = null

    var user: JsonObject? = null

    var isFirstLogin: Boolean = false

    var isGuestLogin: Boolean = false

    var userAgreement: Boolean = false

    var wxFriendsGranted: Boolean = false

    var skey: String = ""

    /**
     * Stays -1 when the response has no errcode key, because the adapter only assigns fields it
     * read.
     */
    var errcode: Int = -1
}
