/*
 * Holds one membership right's id, name and value, defaulting to -1 and empty.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MemberRight {

    var rightId: Long = -1
    var rightName: String = ""
    var rightValue: Long = -1

}
