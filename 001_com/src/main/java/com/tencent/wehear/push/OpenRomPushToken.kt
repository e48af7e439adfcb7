package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen pairs this with OpenRomPushTokenJsonAdapter; all three fields are required
 * strings.
 */
@JsonClass(generateAdapter = true)
class OpenRomPushToken(val openDeviceToken: String, val bundleId: String, val deviceId: String)
