/*
 * Pairs a playlist play record with an optional album play record.
 */
package com.tencent.wehear.core.storage.entity

class PlayListPlayRecordPOJO(
    val playListRecord: PlayListRecord,
    val albumPlayRecord: AlbumPlayRecord?
)
