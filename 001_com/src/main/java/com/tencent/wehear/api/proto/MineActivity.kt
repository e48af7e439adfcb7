/*
 * Moshi-serialized record of five string properties, each starting as an empty string rather than
 * null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MineActivity {
    var id: String = ""
    var name: String = ""
    var desc: String = ""
    var icon: String = ""
    var scheme: String = ""
}
