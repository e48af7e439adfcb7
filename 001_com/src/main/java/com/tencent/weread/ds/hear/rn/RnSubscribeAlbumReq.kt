/*
 * Serializable request carrying an album id string and an Int subscribe value.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnSubscribeAlbumReq(val albumId: String, val subscribe: Int)
