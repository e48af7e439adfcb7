/*
 * Intercepts each play request on the audio connection; AudioServiceConnectionFactory installs it
 * as playInterceptor. It first reads the extras to launch an album play task. It then checks the
 * record room: a user still in the room is sent to a confirmation task and true is returned.
 * Otherwise it releases the room and runs cleanup on every 21st such call. It then posts PlayEvent
 * and, for a logged-in account, may cancel a matching cloud-progress prompt, starts a mine sync
 * and returns false.
 */
package app.di2

import app.central.currentAccount
import android.os.Bundle
import app.bus.EventBus
import app.central.AccountManager
import app.common.CoroutineScopes
import app.event.PlayEvent
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.LevelJsonType
import app.hear.jsontype.TrackListType
import of.AppScope
import app.util2.CommonUtils
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.service.MineSyncSuspend
import com.tencent.wehear.api.proto.AlbumCloudProgressInfo
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

class PlayRequestHandler(
    scope: Scope,
    audioConnection: AudioServiceConnection
) : Function2<
    String,
    Bundle?,
    Boolean
> {
    val scope: Scope

    val audioConnection: AudioServiceConnection

    // The labelled block only launches album tasks and never sets the result. The result comes
    // from the room and account checks that follow it.
    override fun invoke(
        mediaId: String,
        extra: Bundle?
    ): Boolean {
        run onPlay@{
            if (extra == null) {
                return@onPlay
            }
            val albumId: String? = extra.getString("albumId")
            val playListId: String? = extra.getString("playListId")
            val playListType: String? = extra.getString("playListType")
            var type: LevelJsonType? = null
            // Without both playlist extras, a bare albumId is treated as an album play. With no
            // albumId either, nothing is launched.
            if (playListId == null || playListType == null) {
                if (albumId == null) {
                    return@onPlay
                }
                val type2: LevelJsonType = AlbumJsonType
                CoroutineScopes.getLogger().e(
                    "PlayerService",
                    "onPlay: $albumId, $type2, $albumId, $mediaId"
                )
                if (type2 == AlbumJsonType) {
                    // If getSessionOrNull() returns null, the task is skipped without any error.
                    CoroutineScopes.getSessionOrNull()?.launch(
                        block=AlbumPlayTask(albumId)
                    )
                }
                return@onPlay
            }
            // Only the album and track-list type names are recognised. Any other playListType ends
            // the block.
            if (playListType == AlbumJsonType.typeName) {
                type = AlbumJsonType
            } else if (playListType == TrackListType.typeName) {
                type = TrackListType
            }
            if (type == null) {
                return@onPlay
            }
            // For an album playlist the playlist ID serves as the album ID. For a track list the
            // extra albumId is used, and the block ends if it is absent. A track list only logs
            // here and launches no task.
            val targetAlbumId: String = if (type == AlbumJsonType) playListId else albumId ?: return@onPlay
            CoroutineScopes.getLogger().e(
                "PlayerService",
                "onPlay: $playListId, $type, $targetAlbumId, $mediaId"
            )
            if (type == AlbumJsonType) {
                CoroutineScopes.getSessionOrNull()?.launch(
                    block=AlbumPlayTask(targetAlbumId)
                )
            }
        }
        // Any held appConfig is released and cleared on every call, whichever branch follows.
        appConfig?.release()
        appConfig=null
        val roomScopeManager: RoomScopeManager = CommonUtils.getAppScope().get<RoomScopeManager>(qualifier=null, parameters=null)
        val value: RecordRoom? = roomScopeManager.roomScopeState.value
        val accountManager2: AccountManager = scope.get<AccountManager>(qualifier=null, parameters=null)
        // With extra null the force flag is not true. A user in the room is then sent to
        // RoomPlayConfirmTask, and true is returned.
        return if (value?.isCurrentUserInRoom() == true && extra?.getBoolean("forceEndRecordRoom", false) != true) {
            AppScope.appScope.launch(
                block=RoomPlayConfirmTask(audioConnection, mediaId, extra, value)
            )
            true
        } else {
            // A room that is not yet released is released on the global scope before playback
            // continues.
            if (value != null && !value.released) {
                CoroutineScopes.getGlobalScope().launch(
                    block=RoomReleaseTask(roomScopeManager, value)
                )
            }
            // Cache cleanup runs once every 20 plays.
            if (++loadCount > 20) {
                // The counter moves only on this branch. For example, at 20 the next call makes it
                // 21, resets it to 0 and starts cleanup on the IO dispatcher. Cleanup is skipped
                // if no account is logged in or the service resolves to null.
                loadCount = 0
                val currentAccount: Scope? = accountManager2.currentAccount
                if (currentAccount != null) {
                    val appCacheManageService: AppCacheManageService? = currentAccount.get<AppCacheManageService>(qualifier=null, parameters=null)
                    if (appCacheManageService != null) {
                        AppScope.appScope.launch(
                            Dispatchers.IO,
                            block=CacheCleanTask(appCacheManageService)
                        )
                    }
                }
            }
            // Posted on every call that reaches this branch, logged in or not.
            EventBus.post(PlayEvent())
            var result = true
            val currentAccount2: Scope? = scope.get<AccountManager>(qualifier=null, parameters=null).currentAccount
            if (currentAccount2 != null) {
                val mineService: MineService = currentAccount2.get<MineService>(qualifier=null, parameters=null)
                val cloudProgress: AlbumCloudProgressInfo? = mineService.cloudProgressLiveData.value
                // A pending prompt is cancelled when the extra albumId equals the album's info
                // name. Two nulls also match, for example when there is no extra and no album
                // name.
                if (cloudProgress != null && !cloudProgress.userCancel) {
                    val name: String? = extra?.getString("albumId")
                    val album: AlbumVO? = cloudProgress.album
                    val albumTO: AlbumTO? = album?.info
                    val name2: String? = albumTO?.name
                    if (name == name2) {
                        mineService.markCloudProgressCancelled()
                    }
                }
                AppScope.appScope.launch(
                    block=MineSyncSuspend(mineService)
                )
                // With an account present, a mine sync always starts and false is returned.
                // Without one, the result stays true.
                result = false
            }
            result
        }
    }

    init {
        this.scope=scope
        this.audioConnection=audioConnection
    }
}
