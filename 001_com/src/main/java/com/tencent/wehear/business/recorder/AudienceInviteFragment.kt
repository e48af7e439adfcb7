/*
 * A React Native page for inviting viewers to a recording room. Its props are built from the
 * activity-scoped RecordViewModel's room state when they are first read. It then answers JS events
 * from the page: it marks the user as host and runs NotifySubscribersJob, invites a single vid
 * through InviteAudienceJob and records that vid in LongSetCache, or shares the page through a
 * lazily built RecordShareHandler. The room's own coroutine scope runs both jobs.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import app.central.AccountManager
import app.recorder.InviteAudienceJob
import app.recorder.LongSetCache
import app.recorder.NotifySubscribersJob
import app.recorder.ToastUtil
import app.recorder.reportShare
import app.voip.room.RoomRole
import app.voip.room.roomConfig
import app.voip.room.roomId
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.module.share.RecordShareHandler
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

class AudienceInviteFragment: SimpleReactFragment() {

    /**
     * Scoped to the hosting activity, so this page reads and changes the same room, host and
     * finish-page state as the activity's other fragments.
     */
    private val recordViewModel by activityViewModels<RecordViewModel>()
    var shareHandler: RecordShareHandler? = null

    private val rnModuleLazy = lazy {
        Constants.RNRecordWatchingInviteList
    }

    private val nativePropsLazy = lazy {
        NativeProps(
            Bundle().apply {
                putString("title", "邀请朋友来围观")
            }
        ).applyDefaultProps(rnModule)
    }

    /**
     * Lazy, so the bundle is a snapshot taken on the first read of initProps; later changes to the
     * room or member list do not reach the JS side.
     */
    private val initPropsLazy = lazy {
        InitProps(
            Bundle().apply {
                // With no room state the bundle stays empty and none of these keys are set.
                recordViewModel.roomState.value?.let {
                    putString("roomId", it.roomScope.roomId)
                    putBoolean("isPrivate", it.roomScope.roomConfig.isPrivate)
                    putBoolean("hasNotifyGlobal", it.isHost)
                    // Speaker vids are joined with commas: speakers with vids 12 and 34 give
                    // "12,34", and a missing member list gives an empty string.
                    putString("speakerVids", it.memberListLiveData.value?.speaker?.joinToString(",", transform = {audience -> audience.user.vid.toString()}).orEmpty())
                    // LongSetCache is keyed by room id and filled by the list-invite event below,
                    // so reopening this page still lists viewers invited earlier in the same room.
                    putString("invitedVids", LongSetCache.cache[it.roomScope.roomId]?.joinToString(",", transform = {audience -> audience.toString()}).orEmpty())
                }
            }
        )
    }

    /**
     * Builds the handler at most once, and only when finishPageState has a value and the account
     * manager has a current user; otherwise it returns the existing handler or null, and the share
     * events then do nothing.
     */
    private fun ensureShareHandler(context: Context): RecordShareHandler? {
        if (shareHandler == null && recordViewModel.finishPageState.value != null) {
            val userInfo = GlobalContext.get().get<AccountManager>().getUserLiveData().value
            if (userInfo != null) {
                shareHandler = RecordShareHandler(
                    fragment = this,
                    viewModel = recordViewModel,
                    context = context,
                    user = userInfo,
                    role = RoomRole.audience,
                    scene = schemeInfo.source,
                )
            }
        }
        return shareHandler
    }

    override val initProps: InitProps get() {
        return initPropsLazy.value
    }

    override val nativeProps: NativeProps get() {
        return nativePropsLazy.value
    }

    override val rnModule: RNModule get() {
        return rnModuleLazy.value
    }

    override fun onFetchTransitionConfig(): com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig {
        return com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig(
            R.animator.slide_in_bottom,
            R.animator.slide_still,
            R.animator.slide_still,
            R.animator.slide_out_bottom,
            R.anim.slide_still,
            R.anim.slide_out_bottom
        )
    }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    }

    override fun getRootViewInsetsType(): Int {
        return 0
    }

    override fun onHandleJSEvent(jsEvent: RNJSEvent) {
        when (jsEvent.eventName) {
            "RecordInviteGlobalNotification" -> {
                // The guard launches the notify job only when the user is not yet marked as host,
                // so repeated events do not send it again.
                if (recordViewModel.isHostState.value != true) {
                    recordViewModel.isHostState.value = true
                    // The job is launched in the room's scope rather than the fragment's, so
                    // closing this page does not cancel it.
                    recordViewModel.roomState.value?.roomScope?.launch {
                        NotifySubscribersJob(recordViewModel).invokeSuspend()
                    }
                }
                // Set whether or not the job ran, so the room state agrees with isHostState.
                recordViewModel.roomState.value?.isHost = true
            }

            "RecordInviteWatchingFromList" -> {
                // An event without a data map is ignored.
                val params = jsEvent.params.getMap("data") ?: return
                val vid = params.getIntSafe("vid").toLong()
                lifecycleScope.launch {
                    try {
                        // The invite runs in the room's coroutine context. A null room state
                        // throws here and ends in the failure toast, like a failed invite.
                        withContext(
                            recordViewModel.roomState.value?.roomScope?.coroutineContext ?: throw RuntimeException("room scope is null"),
                        ) { InviteAudienceJob(vid, recordViewModel).invokeSuspend() }
                        // Reached only after the invite succeeds, so failed invites are never
                        // cached.
                        val cache = LongSetCache.cache
                        val list = cache[recordViewModel.getRoomId()]
                        if (list != null) {
                            list.add(vid)
                        } else {
                            cache.put(recordViewModel.getRoomId(), hashSetOf(vid))
                        }
                    } catch (t: Throwable) {
                        ToastUtil.showToast("发送邀请失败，请重试")
                    }
                }
            }

            "RecordInviteWatchingFromFriends" -> {
                // Returns without sharing when the fragment has no context. The true argument is
                // used for the friends event and false for moments.
                ensureShareHandler(context ?: return)?.shareWebPageToWX(true)
                // The number passed to reportShare tells the two share targets apart: 1 for
                // friends, 2 for moments.
                recordViewModel.reportShare(1)
            }

            "RecordInviteWatchingFromMoments" -> {
                ensureShareHandler(context ?: return)?.shareWebPageToWX(false)
                recordViewModel.reportShare(2)
            }

            else -> super.onHandleJSEvent(jsEvent)
        }
    }
}
