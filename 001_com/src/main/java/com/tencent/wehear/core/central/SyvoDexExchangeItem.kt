/*
 * Holds one exchange item's state: an ownership flag, second counts, an index and a message, all
 * with non-null defaults.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SyvoDexExchangeItem {
    var alreadyHas: Boolean = false

    var exchangeSeconds: Long = 0

    var itemIdx: Long = 0

    var msg: String = ""

    var needSeconds: Long = 0
}
