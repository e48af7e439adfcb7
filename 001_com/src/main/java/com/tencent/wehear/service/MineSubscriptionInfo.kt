/*
 * Holds a subscription button label and description, both defaulting to empty.
 */
package com.tencent.wehear.service

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MineSubscriptionInfo {
    var buttonText: String = ""
    var desc: String = ""
}
