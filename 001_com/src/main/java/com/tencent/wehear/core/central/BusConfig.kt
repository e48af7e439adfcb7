/*
 * Mutable holder for a batch interval and instant-report names, filled by BusConfigJsonAdapter.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BusConfig {
    @JvmField
    var batchInterval: Long = 0

    @JvmField
    var instantReports: List<String> = ArrayList()
}
