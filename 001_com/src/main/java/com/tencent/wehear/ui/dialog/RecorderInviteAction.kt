package com.tencent.wehear.ui.dialog

import recorder.reportRoomEvent
import roominfo.getRoomId
import app.voip.roomscope.RecordRoom
import app.scheme.SchemeUrls

internal class RecorderInviteAction(private val title: String) : (RecordRoom)->Any {
    override fun invoke(room: RecordRoom): Any {
        // Like the title action, but with event code 2 and roomOpenInvite set to "1".
        reportRoomEvent(room, 2, "title=$title")
        return SchemeUrls.create("recorder", false).apply {
            put("roomId", room.info.getRoomId())
            params.put("roomOpenInvite", 1.toString())
        }.build()
    }
}
