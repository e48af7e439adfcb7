/*
 * Moshi model for a patch reply: an optional PatchUrl under Result, plus Revert and Succ flags
 * that default to false.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PatchUrlResult {
    @Json(name = "Result")
    var result: PatchUrl? = null

    @Json(name = "Revert")
    var revert: Boolean = false

    @Json(name = "Succ")
    var succ: Boolean = false
}
