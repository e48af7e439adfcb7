/*
 * Moshi model for a patch entry: a nullable PatchURL string and a PatchVersion defaulting to 0.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PatchUrl {
    @Json(name = "PatchURL")
    var patchUrl: String? = null

    @Json(name = "PatchVersion")
    var patchVersion: Int = 0
}
