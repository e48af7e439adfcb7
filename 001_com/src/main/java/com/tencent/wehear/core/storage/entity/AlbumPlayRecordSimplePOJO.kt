/*
 * Plain holder of a track's duration, position and finished flag.
 */
package com.tencent.wehear.core.storage.entity

class AlbumPlayRecordSimplePOJO(
    val trackId: String,
    val duration: Long,
    val elapsedTime: Long,
    val playEnd: Boolean
)
