/*
 * Reports a room event tagged with the title, then builds a recorder scheme URL that carries the
 * room's id and sets roomOpenInvite to "1".
 */
package com.tencent.wehear.ui.dialog

import app.recorder.reportRoomEvent
import app.voip.room.getRoomId
import app.voip.roomscope.RecordRoom
import app.scheme.SchemeUrls

internal class RecorderInviteAction(private val title: String) : (RecordRoom)->String {
    override fun invoke(room: RecordRoom): String {
        room.reportRoomEvent(2, "title=$title")
        return SchemeUrls.create("recorder", false).apply {
            put("roomId", room.roomScope.coroutineContext.getRoomId())
            params.put("roomOpenInvite", 1.toString())
        }.build()
    }
}
