/*
 * Reports a room event tagged with the title, then returns a recorder scheme URL that carries only
 * the room id read from the room's coroutine context.
 */
package com.tencent.wehear.ui.dialog

import app.recorder.reportRoomEvent
import app.voip.room.getRoomId
import app.voip.roomscope.RecordRoom
import app.scheme.SchemeUrls

internal class RecorderTitleAction(private val title: String) : (RecordRoom)->String {
    override fun invoke(room: RecordRoom): String {
        room.reportRoomEvent(1, "title=$title")
        return SchemeUrls.create("recorder", false).apply {
            put("roomId", room.roomScope.coroutineContext.getRoomId())
        }.build()
    }
}
