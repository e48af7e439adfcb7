package app.recorder

import com.tencent.wehear.business.recorder.RecordViewModel
import app.voip.roomscope.RecordRoom

/**
 * Publishes the given room as the view model's current room state whenever the action is invoked.
 */
class SetRecordRoomAction(
    private val model: RecordViewModel,
    private val room: RecordRoom
) {

    suspend operator fun invoke() {
        model.roomState.value = room
    }
}
