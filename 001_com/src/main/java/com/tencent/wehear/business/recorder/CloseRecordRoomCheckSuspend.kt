/*
 * Works out the showRoomClosed flag from the room state and the caller's coroutine context, then
 * shows the close-record sheet on the main thread.
 */
package com.tencent.wehear.business.recorder

import android.view.View
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomActions
import kotlin.coroutines.coroutineContext

suspend fun RemoteRecorderFragment.CloseRecordRoomCheckSuspend(view: View) {
    val showRoomClosed = if (RoomActions.isInRoom(null)) {
        false
    } else {
        // This branch runs only when isInRoom(null) is false; if the context has no
        // CoroutineRoomInfo, NotInRoomException is thrown and no sheet appears.
        val roomRef = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        roomRef.roomInfo.isHost
    }
    withContext(Dispatchers.Main) {
        CloseRecordSheetShowSuspend(view, showRoomClosed)
    }
}
