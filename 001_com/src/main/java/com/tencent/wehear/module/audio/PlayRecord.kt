/*
 * Stores one track's playback record: its playlist and album, elapsed play time against the total
 * duration, when it was updated and a segment-loop range; Moshi codegen generates its JSON
 * adapter.
 */
package com.tencent.wehear.module.audio

import app.hear.jsontype.AlbumJsonType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlayRecord(
    var playListId: String = "",
    var playListType: String = AlbumJsonType.typeName,
    var albumId: String,
    var trackId: String,
    /**
     * 总时长
     */
    var duration: Long,
    /**
     * 单曲记录播放的时间
     */
    var elapsedTime: Long,
    /**
     * 播放记录更新的时间
     */
    var updateTime: Long,
    /**
     * 段循环 开始
     */
    var rangStart: Int,
    /**
     * 段循环 结束
     */
    var rangeEnd: Int,
    var type: Long,
    /**
     * 播放列表更新的版本号
     */
    var playlistVersion: Long = 0
)
