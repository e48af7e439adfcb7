package app.di2

import android.os.Bundle
import app.central.AccountManager
import app.central.currentAccount
import app.hear.jsontype.AlbumJsonType
import app.service.coroutine.AutoDropJob
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.AppCacheManageService
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.GlobalContext

/** Work a play request starts, each launched on its own (see PlayRequestHandler). */

/** Playing an album brings its tracks' progress up to date for the signed-in account. */
class AlbumPlayTask(private val albumId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val account = GlobalContext.get().get<AccountManager>().currentAccount ?: return
        account.get<AlbumLocalService>().syncTracksProgressIfNeeded(albumId, AlbumJsonType.typeName)
    }
}

/** A play request while the user is in a room: the user confirms ending the room before the play goes on. */
class RoomPlayConfirmTask(
    private val audioConnection: AudioServiceConnection,
    private val mediaId: String,
    private val extra: Bundle?,
    private val room: RecordRoom,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CentralModule.showInterruptRecordSheet(audioConnection, mediaId, extra ?: Bundle(), room)
    }
}

/** A room that is still held after the user left it is closed without telling the server. */
class RoomReleaseTask(
    private val roomScopeManager: RoomScopeManager,
    private val room: RecordRoom,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        roomScopeManager.exitRoomScope(room, false)
    }
}

/** Drops cached audio that is neither playing nor kept offline. */
class CacheCleanTask(private val service: AppCacheManageService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AutoDropJob(service).run()
    }
}

/** Whether the user still takes part in the room: it is neither released nor ended. */
internal fun RecordRoom.isCurrentUserInRoom(): Boolean = !released && lastLifecycleState == null
