/*
 * Holds a gift id, an optional ShareInfo and an int succ that starts at 0.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShareInfoWrapper {
    var giftId: String? = null

    var shareInfo: ShareInfo? = null

    var succ: Int = 0
}
