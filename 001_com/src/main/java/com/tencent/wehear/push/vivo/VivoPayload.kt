/*
 * Two nullable string fields read from a vivo push payload's JSON.
 */
package com.tencent.wehear.push.vivo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class VivoPayload {
    var rPush_cont: String? = null
    var rPush_type: String? = null
}
