/*
 * Holds the three device strings Moshi serializes when binding a token.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BindRomPushToken(val deviceToken: String, val bundleId: String, val deviceId: String)
