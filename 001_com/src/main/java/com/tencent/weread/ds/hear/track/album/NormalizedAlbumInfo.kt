/*
 * Pairs album info as a JSON primitive with extra info as any JSON element, for kotlinx
 * serialization.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

@Serializable
internal data class NormalizedAlbumInfo(
    val albumInfo: JsonPrimitive,
    val albumInfoExtra: JsonElement
)
