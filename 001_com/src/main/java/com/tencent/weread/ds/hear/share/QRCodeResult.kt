/*
 * Serializable result holding a request id, an access token and an image string.
 */
package com.tencent.weread.ds.hear.share

import kotlinx.serialization.Serializable

@Serializable
data class QRCodeResult(
    val requestId: String,
    val accessToken: String,
    val image: String
)
