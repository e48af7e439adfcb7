package com.tencent.wehear.ui.dialog

import recorder.reportRoomEvent
import roominfo.getRoomId
import app.voip.roomscope.RecordRoom
import app.scheme.SchemeUrls

internal class RecorderTitleAction(private val title: String) : (RecordRoom)->Any {
    override fun invoke(room: RecordRoom): Any {
        // Reports event code 1 before building the recorder scheme for this room.
        reportRoomEvent(room, 1, "title=$title")
        return SchemeUrls.create("recorder", false).apply {
            put("roomId", room.info.getRoomId())
        }.build()
    }
}
