/*
 * Enters a remote recording room and turns the result into UI state. On success it logs the entry,
 * may open the speaker invite, and either asks for the record permission or mutes the user. Each
 * failure is sorted by type. A destroyed room either shows an error or, for anyone but the
 * creator, shows a finish summary. Error codes map to specific tips or to a network check, and any
 * other throwable gets a generic error. Errors on the non-summary paths are also sent to
 * LogCollect.
 */
package app.recorder

import app.central.userId
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import app.central.AccountManager
import app.central.AppLoggers
import app.error.ErrorCodeProvider
import app.jsonmodel.AppJson
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import app.requireLoginSession
import app.scheme.SchemeUrls
import app.voip.room.RoomMemberData
import app.voip.room.RoomRole
import app.voip.room.roomId
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.RoomDestroyedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import org.koin.core.context.GlobalContext

internal suspend fun RemoteRecorderEnterCoroutine(remoteRecorderFragment: RemoteRecorderFragment) {
    try {
        // enterRoom runs in the login session's flow context, and anything it throws is handled by
        // the catch below.
        val room = withContext(requireLoginSession().flow) {
            remoteRecorderFragment.recordViewModel.enterRoom()
        }
        // A blank room id counts as a destroyed room. The content is shown first so that the error
        // tip appears over it.
        if (room.roomScope.roomId.isBlank()) {
            remoteRecorderFragment.rootLayout.showContent()
            remoteRecorderFragment.showErrorTip("房间已经被销毁", "")
            return
        }
        remoteRecorderFragment.logRecordAction(18)
        withContext(Dispatchers.Main) {
            val arguments = remoteRecorderFragment.arguments
            // The invite scheme is matched only when the argument is exactly "1", and this is done
            // on the main thread.
            if (arguments != null && arguments.getString("roomOpenInvite") == "1") {
                remoteRecorderFragment.schemeHandler.matches(SchemeUrls.create("recordInviteSpeaker", false).build())
            }
        }
        val myInfo = remoteRecorderFragment.memberInfo
        val record_permission = Manifest.permission.RECORD_AUDIO
        // A detached fragment has a null context, which counts as not granted.
        val recordAudioGranted = remoteRecorderFragment.context?.checkSelfPermission(record_permission) == PackageManager.PERMISSION_GRANTED
        if (recordAudioGranted) {
            remoteRecorderFragment.requestRecordPermission()
        } else {
            // A null memberInfo also gets here, because a null status is not equal to 2.
            if (myInfo?.memberStatus != 2) {
                remoteRecorderFragment.recordViewModel.roomState.value?.let { recordRoom ->
                    recordRoom.roomScope.launch {
                        recordRoom.mute(true, needNotify = false)
                    }
                }
            }
        }
    } catch (ex: Throwable) {
        if (ex is RoomDestroyedException) {
            val roomInfo = ex.roomInfo
            if (roomInfo.roomStatus == 5) {
                // A creator that cannot be decoded becomes -1, so the creator branch is then taken
                // only when the user id equals -1.
                val creator: UserTO? = try {
                    AppJson.json.decodeFromJsonElement<UserTO>(roomInfo.createUser.user)
                } catch (ex: Throwable) {
                    null
                }
                val creatorId = creator?.vid ?: -1L
                val myId = GlobalContext.get().get<AccountManager>().userId
                if (myId != null && myId == creatorId) {
                    remoteRecorderFragment.showErrorTip("房间已经被销毁", "")
                } else {
                    val recordViewModel = remoteRecorderFragment.recordViewModel
                    try {
                        // The summary uses the room's history count and duration. The host is
                        // added with the host role, and only invited users who entered are added,
                        // as anchors.
                        val data = RecordSummary(
                            count = roomInfo.historyMembersCount,
                            duration = roomInfo.recordDuration,
                            host = roomInfo.createUser.let {
                                RoomMemberData(
                                    AppJson.json.decodeFromJsonElement(it.user),
                                    it.iLinkUserId, RoomRole.host, 0, 0, true, 0, false
                                )
                            },
                            members = roomInfo.inviteUsers.filter { it.isEnter }.map {
                                RoomMemberData(AppJson.json.decodeFromJsonElement(it.user), it.iLinkUserId, RoomRole.anchor, 0, 0, true, 0, false)
                            }
                        )
                        recordViewModel.finishPageState.value = data
                        recordViewModel.listenerAlbumFlow(roomInfo.albumId)
                    } catch (ex: Throwable) {
                        // A decoding failure is logged, and the summary and album steps after it
                        // are skipped.
                        AppLoggers.defaultLogger.e(recordViewModel.TAG, "updateRoomInfoFromDestroyed exception: ", ex)
                    }
                    // Runs whether or not the summary was built.
                    remoteRecorderFragment.reEnterAfterResume()
                }
            } else {
                AppLoggers.defaultLogger.e(remoteRecorderFragment.TAG, "enterRoom failed: (${roomInfo.roomId}; ${roomInfo.roomStatus})", ex)
                remoteRecorderFragment.showErrorTip("发生错误", "")
                // LogCollect gets -1 for these failures and for unknown throwables, and -2 for
                // errors that carry an error code.
                LogCollect.logError(11, "",
                    "enterRoom", -1L, ex.message ?: ""
                )
            }
        } else if (ex is ErrorCodeProvider) {
            AppLoggers.defaultLogger.e(remoteRecorderFragment.TAG, "enterRoom failed: ", ex)
            // Three known codes get their own tip. Any other code falls through to a check of
            // network availability.
            if (ex.errorCode == 20004) {
                remoteRecorderFragment.showErrorTip("房间已经被销毁", "")
            } else if (ex.errorCode == -2837) {
                remoteRecorderFragment.showErrorTip("请升级 App 到最新版本", "")
            } else if (ex.errorCode == -2831) {
                remoteRecorderFragment.showErrorTip("开麦人数已达上限", "")
            } else {
                // With no context, the check is skipped and the generic error tip is shown.
                var netOK = true
                if (remoteRecorderFragment.context != null) {
                    val context = remoteRecorderFragment.requireContext()
                    val applicationContext = context.applicationContext
                    // Shared connectivity monitor, created once and started on first use
                    val connectivity = NetworkConnectivity.instance ?: synchronized(NetworkConnectivity::class.java) {
                        NetworkConnectivity.instance ?: run {
                            val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            // API 24 and newer use the callback-based monitor, and older versions
                            // use the broadcast-based one.
                            NetworkConnectivity.instance = if (Build.VERSION.SDK_INT >= 24) {
                                NetworkCallbackConnectivity(applicationContext, manager)
                            } else {
                                BroadcastConnectivity(applicationContext, manager)
                            }
                            NetworkConnectivity.instance!!.register()
                            NetworkConnectivity.instance!!
                        }
                    }
                    netOK = connectivity.currentState().available
                }
                if (!netOK) {
                    remoteRecorderFragment.showErrorTip("网络连接失败", "请联网后重新进入")
                } else {
                    remoteRecorderFragment.showErrorTip("发生错误", "请退出并尝试重新进入")
                }
            }
            // Logged for every error-code path, including the three known codes.
            LogCollect.logError(11, "",
                "enterRoom", -2L, ex.message ?: ""
            )
        } else {
            AppLoggers.defaultLogger.e(remoteRecorderFragment.TAG, "enterRoom failed: ", ex)
            remoteRecorderFragment.showErrorTip("发生错误", "请退出并尝试重新进入")
            LogCollect.logError(11, "",
                "enterRoom", -1L, ex.message ?: ""
            )
        }
    }
}
