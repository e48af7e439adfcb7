/*
 * One album's subscription state within an UpdateAlbumSubscribeEvent list.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class UpdateAlbumSubscribeEventItem(
    val albumId: String,
    val subscribe: Boolean
)
