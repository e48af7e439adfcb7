/*
 * Request body carrying one required device identifier, converted by a Moshi adapter.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GuestLoginPostBody(val deviceId: String)
