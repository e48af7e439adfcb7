package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

/**
 * One welfare entry of WelfareGuideAfterPlayLimitNet. source stays 0 when the JSON has no source
 * key; a JSON null for it is rejected.
 */
@JsonClass(generateAdapter = true)
class WelfareGuideItem {
    var id: String? = null
    var info: WelfareItemInfo? = null
    var label: String? = null
    var name: String? = null
    var scheme: String? = null
    var source: Int = 0
    var type: String? = null
}
