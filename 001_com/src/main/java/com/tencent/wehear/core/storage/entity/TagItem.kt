/*
 * Moshi JSON model of a tag's name and scheme, defaulting to empty.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TagItem {
    // 名称
    var name: String = ""

    // 对应的scheme
    var scheme: String = ""
}
