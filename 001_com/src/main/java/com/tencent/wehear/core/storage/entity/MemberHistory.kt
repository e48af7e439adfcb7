package com.tencent.wehear.core.storage.entity

/**
 * Record of a name, time and price, with an optional gift id and status; id starts at 0.
 */
class MemberHistory(
    val name: String,
    val time: Long,
    val price: Long,
    val giftId: String? = null,
    val status: String? = null,
) {
    var id: Long = 0
}
