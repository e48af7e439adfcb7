/*
 * Ticket data with nullable timeStamp and signature; expiresIn defaults to 0.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketResult(
    var timeStamp: String? = null,
    var signature: String? = null,
    var expiresIn: Int = 0
) {
    /**
     * Labels expiresIn as expires_in, its JSON key.
     */
    override fun toString(): String {
        return "TicketResult(timeStamp=$timeStamp, signature=$signature, expires_in=$expiresIn)"
    }
}
