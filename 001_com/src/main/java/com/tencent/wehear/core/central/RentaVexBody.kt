package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.rentavex.LogData

/**
 * Moshi generates RentaVexBodyJsonAdapter, which requires all three keys in the JSON.
 */
@JsonClass(generateAdapter = true)
class RentaVexBody(
    var vid: Int,
    var logs: Collection<LogData>,
    var serviceId: Int
)
