/*
 * Carries a single token string that starts out empty.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WXTTSToken {
    var token: String = ""
}
