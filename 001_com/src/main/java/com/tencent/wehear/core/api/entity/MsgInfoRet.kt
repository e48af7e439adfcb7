/*
 * Adds a msg string, empty by default, to the inherited byte success flag.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MsgInfoRet(success: Byte): BooleanResult(success) {

    var msg: String = ""
}
