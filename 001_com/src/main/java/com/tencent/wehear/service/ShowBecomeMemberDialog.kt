package com.tencent.wehear.service

import app.bus.EventBus
import event.RequiredMemberEvent

class ShowBecomeMemberDialog(
    playlistType: String,
    playlistId: String,
    albumId: String,
    sourceId: String,
    sourceType: Int
) {

    /**
     * Constructing this object posts a RequiredMemberEvent, which the resumed screen shows as its become-member dialog; the instance itself keeps no state.
     */
    init {
        EventBus.instance.post(RequiredMemberEvent(playlistType, playlistId, albumId, sourceId, sourceType))
    }

}
