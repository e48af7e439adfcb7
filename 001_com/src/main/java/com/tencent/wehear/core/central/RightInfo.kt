/*
 * Holds two strings, each empty unless a JSON key sets it.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RightInfo {
    var limit: String = ""
    var right: String = ""
}
