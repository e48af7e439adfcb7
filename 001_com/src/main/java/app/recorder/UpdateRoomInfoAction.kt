package app.recorder

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.voip.room.MemberStateContext
import app.voip.room.MemberStatusInfo
import app.voip.room.RoomActions
import app.voip.room.RoomScope
import com.tencent.wehear.business.recorder.RecordViewModel
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.withContext

/**
 * Refreshes the current room's info inside that room's coroutine context. It then posts the
 * member's isNotify flag to isHostState and posts the room info for the finish page. When there is
 * no room or no scope, nothing happens. Any failure, including a missing member state, is logged
 * and not rethrown.
 */
class UpdateRoomInfoAction(
    private val model: RecordViewModel
) {

    suspend operator fun invoke() {
        try {
            model.roomState.value?.roomScope?.let { scope ->
                withContext(scope.coroutineContext) {
                    RoomActions.refreshRoomInfo(true)

                    // Member state comes from the room scope itself, or else from its coroutine context.
                    val state = (scope as? RoomScope)?.memberStatusHolder?.state
                        ?: scope.coroutineContext[MemberStateContext]?.state
                        ?: throw NotInRoomException()
                    // postValue is used because this code runs on the room scope's context rather
                    // than on the main thread.
                    model.isHostState.postValue((state.value as MemberStatusInfo).isNotify)

                    // with(model) puts the view model in scope so that its
                    // postRoomInfoForFinishPage extension can be called on the room scope.
                    with(model) { scope.postRoomInfoForFinishPage() }
                }
            }
        } catch (t: Throwable) {
            AppLoggers.defaultLogger.e(LogTagOwner.tagOrDefault(model), "updateRoomInfo failed.", t)
        }
    }
}
