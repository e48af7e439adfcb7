/*
 * Serializable subscription flag that decodes as false when the field is absent.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumInfoExtraIsSubscribe(
    val isSubscribed: Boolean = false
)
