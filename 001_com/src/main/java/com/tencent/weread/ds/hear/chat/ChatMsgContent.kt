package com.tencent.weread.ds.hear.chat

import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.serialization.Serializable

/**
 * 消息内容
 */
@Serializable
data class ChatMsgContent(
    val type : Int,
    val uuid : String ?= null,
    val text : String ?= null,
    val img : ContentImage ?= null,
    val album : AlbumTO ?= null,
    val track : TrackTO ?= null
)
