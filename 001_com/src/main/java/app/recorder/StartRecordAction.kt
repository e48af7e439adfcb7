package app.recorder

import app.voip.roomscope.RecordRoom

/**
 * Starts recording on the given room whenever the action is invoked.
 */
class StartRecordAction(
    private val room: RecordRoom
) {

    suspend operator fun invoke() {
        room.startRecord()
    }
}
