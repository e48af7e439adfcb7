/*
 * Builds room report data and sends it through LogCollect. A room role maps to a status code by
 * enum position. A URL-encoded share query holds the room status and title. Room events are
 * reported with speaker and audience counts from the current member list.
 */
package app.recorder

import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomRole
import app.voip.room.RoomScope
import app.voip.room.RoomStatusHolder
import app.voip.room.roomConfig
import app.voip.room.roomId
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RecordViewModel
import com.tencent.wehear.core.report.LogCollect
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.net.URLEncoder

/**
 * Maps by enum position: ordinal 0 gives 3, 1 gives 2, 2 gives 1, and any later ordinal gives 4.
 * Reordering RoomRole therefore changes the reported codes.
 */
fun RoomRole.toRoomStatusCode(): Int {
    return when (ordinal) {
        0 -> 3
        1 -> 2
        2 -> 1
        else -> 4
    }
}

fun RecordViewModel.buildShareQuery(): String {
    // Both status and title are null when there is no room scope, and they then print as "null" in
    // the query.
    val roomStatus = roomState.value?.roomScope?.let { scope ->
        ((scope as? RoomScope)?.roomStatusHolder?.roomStatus
            ?: scope.coroutineContext[RoomStatusHolder]?.roomStatus
            ?: throw NotInRoomException()).value?.status
    }
    val title = roomState.value?.roomScope?.let { scope ->
        ((scope as? RoomScope)?.coroutineRoomInfo
            ?: scope.coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()).roomInfo?.title
    }
    // The whole pair string is encoded, so room_status=1&title=x becomes
    // room_status%3D1%26title%3Dx and fits as a single parameter value.
    return URLEncoder.encode("room_status=${roomStatus}&title=${title}", "UTF-8")
}

fun RecordViewModel.reportAction(
    action: Int,
    context: String,
    itemId: String,
    itemType: Int
) {
    // Nothing is reported when there is no current room.
    roomState.value?.let { room ->
        room.reportRoomEvent(action, context, itemId, itemType)
    }
}

fun RecordRoom.reportRoomEvent(
    action: Int,
    context: String = "",
    itemId: String = "",
    itemType: Int = 1
) {
    val mRoomId = roomScope.roomId
    val roomConfig = roomScope.roomConfig
    val roomStatusCode = roomConfig.roleType.toRoomStatusCode()
    // A missing member list counts as zero speakers and zero audience.
    val memberList = memberListLiveData.value
    val speakerCount = memberList?.speaker?.size ?: 0
    val audienceCount = memberList?.audience?.size ?: 0
    LogCollect.logRoomActiveReport(
        mRoomId,
        roomStatusCode,
        speakerCount,
        audienceCount,
        action, context, itemId, itemType
    )
}

fun RecordViewModel.reportShare(shareAction: Int, messageId: Long? = null) {
    val mRoomId = getRoomId()
    val mUserId = getUserService().getUserId()
    // The share query is inserted already encoded as the utm_campaign value.
    val shareQuery = "utm_source=recorder&utm_campaign=${buildShareQuery()}&utm_term=${mRoomId}&utm_content=room&senderVid=$mUserId"
    // Share scene 2 is the room; the message id is left unset when none is given.
    LogCollect.logRoomShareReport(mRoomId, 2, shareAction, shareQuery, messageId)
}
