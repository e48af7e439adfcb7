/*
 * Moshi model with a zero duration and an empty name as defaults.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TTSCosModelNet {
    var duration:Long = 0L
    var name:String = ""
}
