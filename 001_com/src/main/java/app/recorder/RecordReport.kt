package app.recorder

import app.article.RoomShareReport
import app.article.ShareAction
import app.report.exit.EmptyBuilderAction
import app.report.exit.EncodedProtoPayload
import app.voip.room.RoomInfoHolder
import app.voip.room.RoomRole
import app.voip.room.RoomScope
import app.voip.room.RoomStatusHolder
import app.voip.room.getRoomConfig
import app.voip.room.getRoomId
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RecordViewModel
import com.tencent.wehear.core.report.LogCollect
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.net.URLEncoder

/**
 * Maps role ordinals to report codes: 0 gives 3, 1 gives 2, 2 gives 1, and any later role gives 4.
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
    // With no room scope this is null. With a scope that holds no status, NotInRoomException is
    // thrown.
    val roomStatus = roomState.value?.roomScope?.let { scope ->
        ((scope as? RoomScope)?.statusHolder?.roomStatus
            ?: scope.coroutineContext[RoomStatusHolder]?.roomStatus
            ?: throw NotInRoomException()).value?.status
    }
    val title = roomState.value?.roomScope?.let { scope ->
        ((scope as? RoomScope)?.roomInfoHolder
            ?: scope.coroutineContext[RoomInfoHolder]
            ?: throw NotInRoomException()).roomInfo?.title
    }
    // The query is URL-encoded once so it can sit inside utm_campaign of the outer share query.
    return URLEncoder.encode("room_status=${roomStatus}&title=${title}", "UTF-8")
}

fun RecordViewModel.reportAction(
    action: Int,
    context: String,
    itemId: String,
    itemType: Int
) {
    // Nothing is reported before a room has been entered.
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
    val mRoomId = roomScope.getRoomId()
    val roomConfig = roomScope.getRoomConfig()
    val roomStatusCode = roomConfig.roleType.toRoomStatusCode()
    val memberList = statusLiveData.value
    // A missing member list counts as zero speakers and zero audience.
    val speakerCount = memberList?.speakers?.size ?: 0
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
    val mRoomId = roomId
    val mUserId = userService.getCId()
    val shareQuery = "utm_source=recorder&utm_campaign=${buildShareQuery()}&utm_term=${mRoomId}&utm_content=room&senderVid=$mUserId"
    // Starts from the default instance, so each report builds a new message.
    val builder = RoomShareReport.getDefaultInstance().toBuilder() as RoomShareReport.Builder
    val header = LogCollect.createBaseReport(
        "wh_room_share_report", EmptyBuilderAction.instance
    )
    builder.setHeader(header)
    builder.setRoomId(mRoomId)
    builder.setShareScene(2)
    builder.setShareAction(ShareAction.getNumber(shareAction))

    builder.setContext(shareQuery)
    // The message id is left unset when none is given.
    if (messageId != null) {
        builder.setMessageId(messageId)
    }
    LogCollect.reporter.report("wh_room_share_report", EncodedProtoPayload(builder))
}
