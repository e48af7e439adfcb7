/*
 * Copies four identifiers from the route arguments into a React Native event map as strings: album
 * id, playlist id, playlist type (read from info.type) and track id.
 */
package com.tencent.wehear.business.album

import com.facebook.react.bridge.WritableMap
import app.album2.TrackRouteArgs

/**
 * 专辑信息事件映射器
 *
 * 此类实现了一个函数，用于将路由参数中的专辑、播放列表与音轨信息写入 map 对象中。
 *
 * @param info 路由参数，用于填充到事件映射对象中。
 */
internal class AlbumInfoEventMapper(private val info: TrackRouteArgs) : (WritableMap) -> Unit {
    override fun invoke(event: WritableMap) {
        event.putString("albumId", info.albumId)
        event.putString("playListId", info.playListId)
        event.putString("playListType", info.type)
        event.putString("trackId", info.trackId)
    }
}
