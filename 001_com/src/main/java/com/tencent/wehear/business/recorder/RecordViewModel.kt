/*
 * Backs the recorder page, keeping its room, album, draft and finish-page summary in LiveData and
 * StateFlow fields that the UI observes. bindRoom subscribes once to the room scope manager. When
 * the emitted room matches this page's room, it sets roomState, posts the finish-page summary and
 * host flag, and starts the album load. When a different room appears after one was shown, it
 * raises promptState instead. Room and album ids come first from the current room, then from the
 * SavedStateHandle. Drafts are loaded through queryDraft, which joins duplicate in-flight loads,
 * and deleted through deleteDraft once any registered recording job for them has ended.
 */
package com.tencent.wehear.business.recorder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.requireLoginSession
import app.album.AlbumService
import app.central.AccountManager
import app.central.AppLoggers
import app.datasource.LoginDataSource
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.voip.RoomScopeManager
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.user.UserTO
import com.tencent.weread.ds.hear.voip.room.MemberInfoId
import com.tencent.weread.ds.hear.voip.local.BaseLocalRoom
import of.ConcurrencyShare
import app.cache.koinScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import app.recorder.RecordSummary
import app.recorder.RecordingJobRegistry
import app.recorder.RoomSpeakerInfo
import app.recorder.buildShareQuery
import result.Outcome
import app.voip.room.RoomActions
import app.voip.room.RoomMemberData
import app.voip.room.RoomRole
import app.voip.room.hostStatusInfo
import app.voip.room.roomConfig
import app.voip.room.roomId
import app.voip.room.roomSettings
import app.voip.roomscope.RecordRoom
import app.track.getTagsByTrackSketch
import app.track.TrackSketchService
import app.track.TrackTagState
import app.user.UserService
import app.datasource.requireUserId
import app.db.adapter.requireHearDatabase
import app.util.PlatformUtils
import com.tencent.weread.ds.hear.voip.room.AudioParam
import voip.LocalRecordRoom
import kotlin.coroutines.coroutineContext

/**
 * Holds per-page recorder state and actions; most suspend functions run on the login session's or
 * the room scope's context rather than the caller's.
 */
class RecordViewModel constructor(
    private val savedStateHandle: SavedStateHandle
) : ViewModel(), LogTagOwner {

    /**
     * Resolved lazily from the Koin scope captured at construction, so the first access on any
     * thread resolves it exactly once; the JvmName keeps this getter from clashing with
     * getRoomScopeManager() on the JVM.
     */
    @get:JvmName("roomScopeManagerValue")
    val roomScopeManager: RoomScopeManager by koinScope().let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<RoomScopeManager>(RoomScopeManager::class, null, null) }
    }
    private val albumLocalService: AlbumLocalService by koinScope().let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<AlbumLocalService>(AlbumLocalService::class, null, null) }
    }
    private val userManager: AccountManager by koinScope().let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<AccountManager>(AccountManager::class, null, null) }
    }
    private val loginInfo: LoginDataSource by koinScope().let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get<LoginDataSource>(LoginDataSource::class, null, null) }
    }
    /**
     * Used by queryDraft to join a query already running for the same draft key instead of
     * starting a second one.
     */
    private val concurrencyShare = ConcurrencyShare()
    /**
     * A negative id means no draft; queryDraft sets it and deleteDraft does nothing while it stays
     * below zero.
     */
    var draftId = -1L

    /**
     * Holds either the loaded draft or Outcome(null, error); queryDraft skips reloading when the
     * draft owner's id already equals the requested id.
     */
    val draftState = MutableLiveData<Outcome<RoomSpeakerInfo>>()
    /** The loaded draft that an upload sends. */
    val uploadResult: MutableLiveData<Outcome<RoomSpeakerInfo>>
        get() = draftState
    val isHostState = MutableLiveData<Boolean>()
    /**
     * Stays null until bindRoom sees a matching room; getRoomId and getAlbumId prefer this room
     * over the saved-state values.
     */
    val roomState = MutableLiveData<RecordRoom?>(null)
    val finishPageState = MutableLiveData<RecordSummary?>(null)
    val albumState = MutableLiveData<AlbumVO>()
    /**
     * Set to true when another room replaces the one this page was showing.
     */
    val promptState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /** The state of the recorder's side panel; panel fragments close it on back. */
    val panelStateLiveData = MutableLiveData(RecordPanelState.CLOSE)

    fun updatePanelState(state: RecordPanelState) {
        panelStateLiveData.value = state
    }

    /**
     * Set at most once by listenerAlbumFlow; while it is null, getAlbum returns null.
     */
    var deferredAlbum: Deferred<AlbumVO?>? = null

    /** Set once the finish page has subscribed the album, so a later tap opens it instead. */
    var albumDeferredLoaded = false

    var lastSyncTime = 0L

    var handled = false

    var roomBound = false
    /**
     * The roomBound flag makes repeated calls start only one collector, which lives as long as
     * viewModelScope.
     */
    fun bindRoom() {
        if (roomBound) return
        roomBound = true
        viewModelScope.launch {
            getRoomScopeManager().roomScopeState.collect {
                val id = it?.roomScope?.roomId
                // With no room shown yet, getRoomId falls back to the saved "roomId", so an
                // emitted room with that id is adopted. An emitted null scope gives a null id,
                // which never equals the non-null result of getRoomId, so after a room is shown it
                // raises the prompt rather than clearing the room.
                if (id == this@RecordViewModel.getRoomId()) {
                    onRoomChanged(it)
                } else if (roomState.value != null) {
                    promptState.value = true
                }
            }
        }
    }

    private suspend fun onRoomChanged(room: RecordRoom?) {
        // setValue must run on the main thread, and the value takes effect before the steps below,
        // unlike a queued postValue.
        withContext(Dispatchers.Main) {
            roomState.value = room
        }
        room?.roomScope?.postRoomInfoForFinishPage()
        // No room or no config posts false.
        isHostState.postValue(room?.roomScope?.roomConfig?.isHost ?: false)

        room?.roomScope?.roomConfig?.albumId?.let { listenerAlbumFlow(it) }
    }

    /**
     * 首次调用时异步加载专辑信息
     */
    fun listenerAlbumFlow(albumId: String) {
        // The null check and assignment both run on Main, so concurrent calls start only one load;
        // later calls, even with another albumId, are ignored.
        requireLoginSession().launch(Dispatchers.Main) {
            if (deferredAlbum == null) {
                // A failed load stays in the Deferred, for getAlbum() to read as null (offline, a
                // draft's album can't be fetched); as a child of this launch it ended the session.
                deferredAlbum = async(SupervisorJob()) {
                    val album = AlbumService.syncGetAlbum(albumId)
                    albumState.postValue(album)
                    album
                }
            }
        }
    }

    fun deleteDraft() {
        if (draftId < 0) return
        requireLoginSession().launch {
            try {
                // 先等待进行中的任务结束，再删除草稿
                RecordingJobRegistry.jobs.remove(draftId)?.await()
                TrackSketchService.deleteSketch(draftId)
            } catch (e: Throwable) {
                AppLoggers.logger().error(LogTagOwner.TagHelper.defaultTag(this@RecordViewModel),
                    "Delete draft(daraftId = $draftId) failed.", e)
            }
        }
    }

    /**
     * await rethrows a failed load, which is caught here and turned into null.
     */
    suspend fun getAlbum(): AlbumVO? =
        try {
            deferredAlbum?.await()
        } catch (e: Throwable) {
            AppLoggers.logger().error(LogTagOwner.TagHelper.defaultTag(this), "getAlbum from deferred error: ", e)
            null
        }

    /**
     * A null or blank room album id, such as "", falls back to the saved "albumId", and to "" when
     * that is absent too.
     */
    fun getAlbumId(): String {
        val roomAlbumId = roomState.value?.roomScope?.roomConfig?.albumId
        if (!roomAlbumId.isNullOrBlank()) return roomAlbumId
        return savedStateHandle.get<String>("albumId") ?: ""
    }

    override val TAG: String
        get() = LogTagOwner.TagHelper.defaultTag(this)

    fun getUserService(): AccountManager {
        return userManager
    }

    fun getRoomId(): String {
        val roomId = roomState.value?.roomScope?.roomId
        if (!roomId.isNullOrBlank()) return roomId
        return savedStateHandle.get<String>("roomId") ?: ""
    }

    /** The page's room id, as getRoomId() gives it. */
    val roomId: String
        @JvmName("roomIdValue") get() = getRoomId()

    /** Creates an online room for this page and makes it the page's room. */
    suspend fun createRoom(title: String) {
        // The !! throws when the prepared room is not online. Saving the id lets getRoomId match
        // this room in bindRoom's collector before roomState is set.
        val room = roomScopeManager.prepareRoom(getAlbumId(), title, false).onlineRoom()!!
        savedStateHandle["roomId"] = room.roomScope.roomId
    }

    /** Creates a room recorded only on this device, for recording without a network. */
    suspend fun createLocalRoom(): BaseLocalRoom {
        val title = "${userManager.currentUser.value?.name}的录制房间"
        return BaseLocalRoom.of(roomScopeManager.prepareRoom(getAlbumId(), title, true).localRoom()!!.entity())
    }

    /**
     * Keeps a finished local recording as a draft of the page's album, as a recording room keeps
     * its host's draft: the room's folder holds the record (origin.dat, in the default audio
     * param), and the draft is not uploaded yet (state 3). Returns the draft's id.
     */
    suspend fun saveLocalDraft(room: LocalRecordRoom): Long = withContext(requireLoginSession().dispatcher) {
        val albumId = getAlbumId()
        val userId = coroutineContext.requireUserId()
        val db = coroutineContext.requireHearDatabase()
        // The insert, the read of its id and the audio-param update share one transaction, so
        // selectLatestSketch sees the row just inserted.
        db.transactionWithResult<Long> {
            db.trackSketchQueries.insertTrackSketch(albumId, null, null, emptyList(), userId, room.dir.path, room.name, PlatformUtils.currentTimeSeconds(), 3)
            val id = db.trackSketchQueries.selectLatestSketch(null).executeAsOne().id
            db.trackSketchQueries.updateAudioParam(AudioParam.DEFAULT, id)
            id
        }
    }

    fun getRoomScopeManager(): RoomScopeManager {
        return roomScopeManager
    }

    suspend fun inviteSpeakers(uids: Set<Long>) {
        // An empty set throws, while a missing room returns silently without inviting anyone.
        if (uids.isEmpty()) {
            throw RuntimeException("user list is empty")
        }
        val room = roomState.value ?: return
        // Invites run in the room scope's context, and one invite report is logged per invited uid
        // afterwards.
        withContext(room.roomScope.coroutineContext) {
            RoomActions.inviteAnchors(uids)

            val roomId = this@RecordViewModel.getRoomId()
            val senderVid = getUserService().getUserId()
            for (vid in uids) {
                LogCollect.logRoomInviteReport(roomId, 3, 1, vid,
                    """utm_source=recorder&utm_campaign=${this@RecordViewModel.buildShareQuery()}&utm_term=$roomId&utm_content=podcaster&senderVid=$senderVid""")
            }
        }
    }

    /**
     * Called on a room scope; reads its status, creation time, creator and entered members inside
     * that scope's context.
     */
    suspend fun CoroutineScope.postRoomInfoForFinishPage() {
        val roomScope = this@postRoomInfoForFinishPage
        withContext(roomScope.coroutineContext) {
            val roomStatus = roomScope.roomSettings.status
            val createTime = roomScope.roomConfig.createTime
            val host =
                RoomMemberData(roomScope.roomConfig.creator, "", RoomRole.host, 0, 0, true, 0, false)
            // Only members whose isEnter is true become speakers, each given the anchor role.
            val speakers = roomScope.hostStatusInfo.members.filter {
                it.isEnter
            }.map {
                RoomMemberData(
                    it.user,
                    it.iLinkUserId,
                    RoomRole.anchor,
                    0, 0, true, 0, false
                )
            }

            // Uses postValue because this runs in the room scope's context, not necessarily on
            // Main.
            finishPageState.postValue(
                RecordSummary(roomStatus, createTime, host, speakers))
        }
    }

    fun queryDraft(draftId: Long) {
        this.draftId = draftId
        // draftId is updated before the early return, so deleteDraft targets this draft even when
        // the load is skipped.
        if (draftState.value?.value?.owner?.id == draftId) return
        viewModelScope.launch {
            // The key carries the id, so two queries for draft 9 share "queryDraft-9" and run
            // once.
            concurrencyShare.joinPreviousOrRun("queryDraft-$draftId") {
                withContext(requireLoginSession().dispatcher) {
                    try {
                        val draft =
                            TrackSketchService.getSketch(draftId, false)
                                ?: return@withContext
                        listenerAlbumFlow(draft.album_id)

                        val tagData = getTagsByTrackSketch(draft.id)

                        // With no invitees the speaker list is empty and does not even include the
                        // current user.
                        if (draft.invite_vid_list.isEmpty()) {
                            draftState.postValue(Outcome(RoomSpeakerInfo(draft, emptyList(), tagData)))
                            return@withContext
                        }
                        val invitedSpeakers = ArrayList<UserTO>()
                        // The current user comes first; the !! throws when no user is loaded,
                        // which the catch turns into an error outcome.
                        invitedSpeakers.add(
                            koinScope().get<AccountManager>(AccountManager::class, null, null).getUserLiveData().value!!
                        )
                        // 查询被邀请成员的用户信息
                        val userInfoMap = UserService.selectIn(draft.invite_vid_list.toHashSet())
                        val missingMembers = ArrayList<MemberInfoId>()
                        for (vid in draft.invite_vid_list) {
                            if (!userInfoMap.containsKey(vid)) {
                                missingMembers.add(MemberInfoId(vid, null))
                            }
                        }

                        // The order follows the invite list, and ids without user info are
                        // dropped: invitees [5, 7] with only 7 found give [current user, user 7].
                        for (id in draft.invite_vid_list) {
                            userInfoMap[id]?.let {
                                invitedSpeakers.add(it)
                            }
                        }
                        draftState.postValue(Outcome(RoomSpeakerInfo(draft, invitedSpeakers, tagData)))
                    } catch (t: Throwable) {
                        // Errors from any step above are posted as a failed Outcome and logged.
                        draftState.postValue(Outcome(null, t))
                        AppLoggers.logger().error(LogTagOwner.TagHelper.defaultTag(this@RecordViewModel),
                            "query draft failed: " + t.message, t)
                    }
                }
            }
        }
    }
}
