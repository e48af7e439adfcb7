package app.voip.room

import app.getLogger
import app.isAccountValid
import app.util.MonotonicTime
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext

object RoomActions {
    suspend fun loopEmitMemberListData() {
        val context = coroutineContext
        // Runs only in a coroutine carrying CacheTaskEvent; otherwise fails at once with
        // NotInRoomException.
        val job =
            context[CacheTaskEvent.key] ?: throw NotInRoomException()
        val observable = job.memberListTrigger
        val state = job.memberListState
        getLogger().i("RoomService", "loopEmitMemberListData: loop generate member list job start")
        while (true) {
            // Wait for the next trigger before regenerating the member list
            observable.receive()
            if (!isAccountValid()) {
                val emptyMemberList = generateRoomMemberListData()
                state.emit(emptyMemberList)
            } else {
                val time = MonotonicTime()
                try {
                    val memberList = generateRoomMemberListData()
                    state.emit(memberList)
                } finally {
                    // Converts nanoseconds to milliseconds, e.g. 25,000,000 ns gives 25 ms; this
                    // is logged even when generating or emitting throws.
                    val costMills = (System.nanoTime() - time.startNanos) / 1000000
                    val msg = "loopEmitMemberListData, cost=" + costMills
                    getLogger().d("RoomService", msg)
                }
            }
            // Regeneration runs at most once per 17 ms.
            delay(17L)
        }
    }

}
