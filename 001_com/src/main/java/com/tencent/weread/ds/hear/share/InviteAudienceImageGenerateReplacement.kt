/*
 * Serializable replacement values for an invite image, where each field's JSON key is a
 * percent-wrapped placeholder token.
 */
package com.tencent.weread.ds.hear.share

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class InviteAudienceImageGenerateReplacement(
    @SerialName("%ALBUM_TITLE%") val albumTitle: String,
    @SerialName("%AUTHOR_NAME%") val username: String,
    @SerialName("%LISTENER%") val listener: Int,
    @SerialName("%AVATARS%") val avatars: String ,
    @SerialName("%QRCODE%") val qrCode: String?,
    @SerialName("%ROOM_TITLE%") val roomTitle: String ,
)
