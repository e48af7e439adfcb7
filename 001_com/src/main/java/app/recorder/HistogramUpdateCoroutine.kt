/*
 * Streams volume events from a record room into the fragment's histogram view until the channel
 * closes or the coroutine is cancelled. The caller's BooleanRef persists whether the view has been
 * seeded, so a repeated call does not reload the whole histogram.
 */
package app.recorder

import app.datasource.checkCanceled
import app.voip.room.RoomScope
import app.voip.room.RoomStatusHolder
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.jvm.internal.Ref

suspend fun RemoteRecorderFragment.updateHistogram(room: RecordRoom, flag: Ref.BooleanRef) {
    val scope = room.roomScope
    // The status comes from the scope itself when it is a RoomScope, else from its coroutine
    // context, and with neither NotInRoomException is thrown.
    val roomStatus = (scope as? RoomScope)?.roomStatusHolder?.roomStatus
        ?: scope.coroutineContext[RoomStatusHolder]?.roomStatus
        ?: throw NotInRoomException()
    // A room status of 5 returns at once without reading any volume events.
    if (roomStatus.value.status == 5) {
        return
    }
    for (event in room.volumeChannel) {
        checkCanceled()
        if (!flag.element) {
            // The first sample fills the whole histogram, later ones are appended
            flag.element = true
            rootLayout.histogramView.setData(
                room.histogramData(rootLayout.histogramView.cellDurationMs)
            )
        } else {
            rootLayout.histogramView.addVolumeSample(event.index, event.timestamp)
        }
    }
}
