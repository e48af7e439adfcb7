package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

/**
 * Same shape as WelfareAfterPlayLimitNet, but with WelfareGuideItem entries.
 */
@JsonClass(generateAdapter = true)
class WelfareGuideAfterPlayLimitNet {
    var memberCount: Long = 0L

    var welfares: List<WelfareGuideItem>? = null
}
