/*
 * Plain holder of three required strings. Moshi generates its JSON adapter.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnbindRomPushToken(
   val disDeviceToken: String,
   val bundleId: String,
   val deviceId: String
)
