package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

/**
 * Moshi codegen pairs this with CloseRomPushTokenJsonAdapter; all three fields are required
 * strings.
 */
@JsonClass(generateAdapter = true)
class CloseRomPushToken(val closeDeviceToken: String, val bundleId: String, val deviceId: String)
