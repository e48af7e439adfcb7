package com.tencent.wehear.service

import app.bus.EventBus
import app.di2.PlaylistTrackRequest

class ShowBecomeMemberDialog(
    playlistType: String,
    playlistId: String,
    albumId: String,
    sourceId: String,
    sourceType: Int
) {

    /**
     * Constructing this object posts a PlaylistTrackRequest; the instance itself keeps no state.
     */
    init {
        EventBus.instance.post(PlaylistTrackRequest(playlistType, playlistId, albumId, sourceId, sourceType))
    }

}
