/*
 * Request body holding a refresh token and a device id, both required.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass
import kotlinx.serialization.Serializable

@Serializable
@JsonClass(generateAdapter = true)
class RefreshTokenPostBody(
    val refreshToken: String,
    val deviceId: String,
) {
    companion object
}
