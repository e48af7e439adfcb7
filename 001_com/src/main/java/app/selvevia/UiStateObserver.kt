/*
 * Routes each LiveData value to one UI or service target, picking the cast and the update from the
 * integer kind fixed at construction. Kinds 0 to 24 each expect their own target and value types,
 * and any other kind falls through to the sandbox file-list fragment. Each branch casts target and
 * value with as, so a mismatched non-null pairing throws at the first emission. Most branches just
 * rewrite views from the value. The two timer branches keep one posted tick runnable per view, and
 * the remote-recorder branch attaches further observers, a mediator and coroutines to the
 * fragment's view lifecycle. Several branches return early on null, leaving the views as they
 * were.
 */
package app.selvevia

import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.R
import com.tencent.wehear.app.WeHearApplicationLike
import com.tencent.wehear.arch.NavTabHostFragment
import com.tencent.wehear.arch.TopTabHostFragment
import com.tencent.wehear.business.album.TrackEditFragment
import com.tencent.wehear.business.album.view.SyvoDexProgressLayout
import com.tencent.wehear.business.album.view.WHFreeTimeCircleView
import com.tencent.wehear.business.home.mine.MineFragment
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.business.home.subscribe.SubscribeViewModel
import com.tencent.wehear.business.login.LoginQrCodeFragment
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.business.member.view.MemberSummaryLayout
import com.tencent.wehear.business.recorder.RecorderDraftFragment
import com.tencent.wehear.business.recorder.RemoteRecordFinishFragment
import com.tencent.wehear.business.recorder.RemoteRecorderFragment
import com.tencent.wehear.business.review.WriteReviewFragment
import com.tencent.wehear.business.setting.AboutFragment
import com.tencent.wehear.business.setting.CancelAccountFragment
import com.tencent.wehear.core.api.TicketResult
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.module.tinker.TinkerManager
import com.tencent.wehear.reactnative.bundles.BackgroundStateCenter
import com.tencent.wehear.service.AppCacheManageService
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.ui.media.ImageViewerFragment
import com.tencent.weread.component.sandbox.SandBoxExploreFragment
import com.tencent.weread.ds.hear.track.TrackSketchInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.user.UserTO
import app.album.track.AlbumTrackContext
import app.subscribe.SubscribeListMode
import app.central.AppLoggers
import app.track.TrackTagState
import app.recorder.TagSection
import app.recorder.RecordTimeObserver
import app.recorder.RecorderStateObserver
import app.recorder.RecorderObserver
import app.recorder.RoomSpeakerInfo
import app.hear.store.audioParam
import app.hear.store.cosConfig
import app.hear.store.dirPath
import app.recorder.updateHistogram
import app.recorder.SpeakerStateWatchJob
import app.recorder.LiveDataPairObserver
import app.recorder.LiveDataPairObserverReversed
import app.setting.daysLeft
import app.setting.CancelAccountStepCoroutine
import span.appendDinMediumSpan
import span.appendSpans
import com.qmuiteam.qmui.span.QMUITextSizeSpan
import app.voip.room.RoomEventType
import app.voip.room.MemberListData
import app.voip.room.album
import app.voip.room.roomId
import app.voip.roomscope.RecordRoom
import app.ui.dispatch.ClickDispatcher
import app.ui.dispatch.ClickHandler
import app.jsonmodel.AppJson
import app.sandbox.FileItem
import app.common.DateUtils
import app.format.NumberFormatter
import app.formatCents
import app.bonus.BonusHelper
import mine.TimeWalletState
import app.storage.migration.AppUsageStorage
import app.pagepanel.SystemBarStyle
import images.ImageItem
import text.StringUtils
import kotlin.Pair
import kotlin.jvm.internal.Ref.BooleanRef
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import result.Resource
import resource.LoadStatus
import result.Outcome
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Shared observer that forwards a LiveData value to one of several UI targets,
 * selected by [kind].
 */
class UiStateObserver(
    private val target: Any,
    private val kind: Int,
) : Observer<Any?> {
    /**
     * No state is shared between branches: each one reads only target, value and the target's own
     * members, so one class can back many unrelated observers. A return inside a branch exits
     * onChanged entirely and skips every later step of that branch.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (value as SystemBarStyle).applyStyle(target as LauncherActivity)
            // The nullable cast lets a null emission reach setCurrentUserNotNull unchanged.
            1 -> (target as WeHearApplicationLike).setCurrentUserNotNull(value as UserTO?)
            // Kinds 2 and 3 switch swipe paging on or off for the nav pager and the top tab pager
            // respectively.
            2 -> (target as NavTabHostFragment).viewPager.setSwipeable(value as Boolean)
            3 -> (target as TopTabHostFragment).viewPager2.setSwipeable(value as Boolean)
            4 -> {
                val fragment = target as TrackEditFragment
                // A null Outcome is ignored. A loaded context rebinds the track editor. Only a
                // missing context together with an error shows the retry view, and a missing
                // context without an error leaves the layout untouched.
                val result = value as Outcome<AlbumTrackContext?>?
                if (result == null) return
                val context = result.value
                if (context != null) {
                    val albumInfo = context.album?.info

                    // Album type 1 swaps the tag area for the topic area and preloads a single
                    // user tag built from the album name, starting from id -1 and no tags;
                    // getOrThrow rethrows if addUserTag fails.
                    if (albumInfo != null && albumInfo.type == 1) {
                        fragment.rootLayout.tagContainer.visibility = View.GONE
                        fragment.rootLayout.topicContainer.visibility = View.VISIBLE
                        val tagState = TrackTagState(-1L, emptyList())
                            .addUserTag(albumInfo.name)
                            .getOrThrow()
                        fragment.rootLayout.topicInputContainer.setTags(tagState, true)
                    } else {
                        fragment.rootLayout.tagContainer.visibility = View.VISIBLE
                        fragment.rootLayout.topicContainer.visibility = View.GONE
                    }

                    val audioInfo = context.track.info
                    val audioTitle = audioInfo.title
                    val audioDesc = context.track.infoExtra?.intro ?: ""
                    val tagViewModel = context.tagViewModel
                    // The title and intro edit fields read their text back from tagSection, so
                    // tagSection must be assigned first. A missing intro becomes an empty string.
                    fragment.tagSection = TagSection(audioTitle, audioDesc, tagViewModel, false)
                    fragment.bindTrackInfo()
                    fragment.rootLayout.titleEditTv.setText(fragment.tagSection?.title)
                    fragment.rootLayout.introEditTv.setText(fragment.tagSection?.desc)
                    // The slider gets one tick fewer than the duration value: a duration of 180
                    // gives 179 ticks, converted with toInt.
                    fragment.rootLayout.audioSlider.tickCount = (context.track.info.duration - 1).toInt()
                    fragment.rootLayout.refreshState()
                } else if (result.hasError()) {
                    fragment.rootLayout.showError(
                        "加载失败",
                        "",
                        "重试",
                        ClickDispatcher(fragment, 2)
                    )
                }
            }
            5 -> {
                val layout = target as SyvoDexProgressLayout
                val timer = value as TimeWalletState?
                if (timer != null) {
                    // Any tick runnable left by an earlier emission is removed and cleared before
                    // rendering, so this branch never leaves two runnables posted on the layout.
                    layout.tickRunnable?.let { layout.removeCallbacks(it) }
                    layout.tickRunnable = null
                    layout.render(timer)
                    // A new tick is posted for the next animation frame only while playing and
                    // when the pay type is not 1. Otherwise the render above stays static until
                    // the next emission.
                    if (timer.isPlaying && timer.currentPlayPayType != 1L) {
                        val runnable = layout.TickRunnable(timer)
                        layout.postOnAnimation(runnable)
                        layout.tickRunnable = runnable
                    }
                }
            }
            6 -> {
                val view = target as WHFreeTimeCircleView
                val timer = value as TimeWalletState?
                if (timer != null) {
                    // Same cancel, render and repost sequence as kind 5, applied to the circle
                    // view.
                    view.tickRunnable?.let { view.removeCallbacks(it) }
                    view.tickRunnable = null
                    view.render(timer)
                    if (timer.isPlaying && timer.currentPlayPayType != 1L) {
                        val runnable = view.TickRunnable(timer)
                        view.postOnAnimation(runnable)
                        view.tickRunnable = runnable
                    }
                }
            }
            7 -> {
                val fragment = target as MineFragment
                val pair = value as Pair<*, *>
                // A red point counts only when it exists, and its targetId then supplies the
                // count, or 0 when targetId is null. For example, 3 notifications and 5 chats give
                // a total of 8.
                val notificationExists = (pair.first as RedPoint?)?.exist == true
                val chatExists = (pair.second as RedPoint?)?.exist == true

                val notificationCount = if (notificationExists) (pair.first as RedPoint?)?.targetId?.toInt()
                    ?: 0 else 0
                val chatCount = if (chatExists) (pair.second as RedPoint?)?.targetId?.toInt() ?: 0 else 0
                fragment.notificationCount = notificationCount
                fragment.chatCount = chatCount

                val total = notificationCount + chatCount
                // The bubble is hidden when both counts are zero. Its text is rebuilt only while
                // it is visible, so a hidden bubble keeps its last text.
                fragment.notificationBubble.visibility = if (total > 0) View.VISIBLE else View.GONE
                if (total > 0) {
                    val builder = SpannableStringBuilder()
                    // The total is formatted by formatNumberToLimitedDigits with a limit of 2 and
                    // styled with the DIN medium span before the fixed suffix is appended.
                    builder.appendDinMediumSpan(NumberFormatter.formatNumberToLimitedDigits(total, 2))
                    fragment.notificationBubble.notificationTv.text = builder.append("条新消息")
                }
            }
            8 -> {
                val fragment = target as SubscribeFragment
                val mode = value as SubscribeListMode
                // Returning to Normal mode clears the selection and reassigns the same list to the
                // LiveData so its observers see the change. An empty or null selection triggers no
                // emission.
                if (mode == SubscribeListMode.Normal) {
                    val viewModel = fragment.viewModel
                    val selectedAlbums = viewModel.selectedAlbums.value ?: mutableListOf()
                    if (selectedAlbums.isNotEmpty()) {
                        selectedAlbums.clear()
                        viewModel.selectedAlbums.value = selectedAlbums
                    }
                }
                val rootLayout = fragment.rootLayout
                rootLayout.editModeToolBar.visibility =
                    if (mode == SubscribeListMode.Editing) View.VISIBLE else View.GONE
                val adapter = rootLayout.listAdapter
                adapter.mode = mode
                // Every row is rebound with a null payload after the adapter's mode changes.
                adapter.notifyItemRangeChanged(0, adapter.itemCount, null)
            }
            9 -> {
                val fragment = target as SubscribeHostFragment
                // Only tab index 1 reacts; a null pair or any other tab leaves the top bar as it
                // is.
                if (value == null || fragment.currentTabIndex != 1) return
                val pair = value as Pair<*, *>
                val selected = pair.first as List<*>?
                val allSelected = pair.second as Boolean
                // The title shows the selected count, so a list of 3 yields the count form with 3,
                // while a null or empty list shows the prompt. The select-all button swaps between
                // its two labels on allSelected.
                fragment.layout.topBar.editModeBar.setTitle(
                    if (selected == null || selected.isEmpty()) "选择专辑" else "已选择 " + selected.size + " 张"
                )
                fragment.layout.topBar.selectAllButton.text = if (allSelected) "取消全选" else "全选"
            }
            10 -> {
                val viewModel = target as SubscribeViewModel
                // The album list is wrapped as a SUCCESS resource, and a null list is passed
                // through as the resource value.
                viewModel.loadState.value = Resource(LoadStatus.SUCCESS, value as List<AlbumVO>?)
            }
            11 -> {
                val fragment = target as LoginQrCodeFragment
                // Three outcomes are checked in order: the loading UI, then failure on any error,
                // then an auth attempt that also ends in failure when the signature is empty.
                val result = value as Resource<TicketResult?>
                // LOADING shows the waiting UI and hides the QR image, mask and failure view.
                if (result.state == LoadStatus.LOADING) {
                    fragment.binding.run {
                        loadingView.isVisible = true
                        imageView.isVisible = false
                        qrcodeMask.isVisible = false
                        qrcodeFail.isVisible = false
                        statusView.setText(R.string.login_wait_for_scan)
                    }
                } else if (result.error != null) {
                    fragment.showFailState()
                } else {
                    val ticket = result.value ?: TicketResult()
                    val signature = result.value?.signature
                    // A result without a signature is logged with its whole value and shown as a
                    // failure, and auth is not attempted.
                    if (StringUtils.isEmpty(signature)) {
                        fragment.logger.e(fragment.TAG, "get qrCode fail:" + result.value, null)
                        fragment.showFailState()
                    } else {
                        // The scope is read from the login_qr_scope argument. The same fixed
                        // default is used both when that key is absent and when the fragment has
                        // no arguments at all.
                        val scope = if (fragment.arguments != null) {
                            fragment.requireArguments()
                                .getString("login_qr_scope", "snsapi_userinfo,snsapi_friend")
                        } else {
                            "snsapi_userinfo,snsapi_friend"
                        }
                        // auth receives the ticket's timestamp and signature, with the fragment
                        // itself as the last argument. Its return value is only logged.
                        val auth = fragment.diffDevOAuth.auth(
                            "YOUR_WECHAT_APP_ID",
                            scope,
                            "wehear",
                            ticket.timeStamp,
                            signature,
                            fragment
                        )
                        fragment.logger.d(fragment.TAG, "authRet:$auth")
                    }
                }
            }
            12 -> {
                val fragment = target as MemberFragment
                val info = value as MemberPriceInfo
                // Only the item list of the price info is forwarded, into the layout's
                // priceItemsFlow.
                fragment.layout.priceItemsFlow.value = info.getItems()
            }
            13 -> {
                val layout = target as MemberSummaryLayout
                // The first matching case wins. Null does nothing, and a member gets renewal or
                // days-left text. A non-member with a positive price gets a per-month price and
                // the subscribe button. A non-member with no price changes nothing.
                val info = value as MemberInfo?
                when {
                    info == null -> Unit

                    info.isMember -> {
                        layout.titleTv.visibility = View.VISIBLE
                        // Auto-renewal and expiry today both use the bold 20sp span with zero
                        // bottom margin under the description. A positive days-left count uses the
                        // 22sp DIN span with a 7dp margin.
                        if (info.isAutoRenewable) {
                            val builder = SpannableStringBuilder()
                            builder.appendSpans(
                                "连续包月中",
                                QMUITextSizeSpan(layout.sp(20), -layout.dip(4), Typeface.DEFAULT_BOLD)
                            )
                            layout.titleTv.text = builder
                            (layout.descTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 0
                        } else {
                            val daysLeft = info.daysLeft()
                            if (daysLeft <= 0) {
                                val builder = SpannableStringBuilder()
                                builder.appendSpans(
                                    "今日到期",
                                    QMUITextSizeSpan(layout.sp(20), -layout.dip(4), Typeface.DEFAULT_BOLD)
                                )
                                layout.titleTv.text = builder
                                (layout.descTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = 0
                            } else {
                                // The 11f size applies to the whole title, so the appended suffix
                                // stays small while the span sizes only the number.
                                layout.titleTv.setTextSize(11f)
                                val builder = SpannableStringBuilder()
                                builder.appendSpans(
                                    daysLeft.toString(),
                                    QMUITextSizeSpan(layout.sp(22), layout.dip(1), FontRepo.getDinMediumTypeface())
                                )
                                layout.titleTv.text = builder.append(" 天/会员剩余")
                                (layout.descTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                                    layout.dip(7)
                            }
                        }
                    }

                    info.subscriptionPrice > 0L -> {
                        layout.titleTv.visibility = View.VISIBLE
                        val builder = SpannableStringBuilder()
                        builder.appendSpans(
                            formatCents(info.subscriptionPrice / info.subscriptionPeriod),
                            QMUITextSizeSpan(layout.sp(22), layout.dip(1), FontRepo.getDinMediumTypeface())
                        )
                        layout.titleTv.text = builder.append(" 元/月")
                        (layout.descTv.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                            layout.dip(7)
                        // The subscribe button is shown only for a non-blank label, but its text
                        // is assigned either way.
                        layout.becomeMemberBtn.isVisible = !info.subscriptionButtonLabel.isNullOrBlank()
                        layout.becomeMemberBtn.text = info.subscriptionButtonLabel
                        layout.descTv.text = info.subscriptionDesc
                    }
                }
            }
            14 -> {
                val fragment = target as RecorderDraftFragment
                // An error clears the latest visit record, shows back, hides export and shows a
                // retry view with ClickHandler selector 5. Any other result rebinds the draft from
                // the room speaker info.
                val result = value as Outcome<RoomSpeakerInfo?>
                when {
                    result.hasError() -> {
                        AppUsageStorage.setLatestVisitRecord(null)
                        fragment.backBtn.isGone = false
                        fragment.exportBtn.isGone = true
                        fragment.rootLayout.showError(
                            "加载失败",
                            "",
                            "重试",
                            ClickHandler(fragment, 5)
                        )
                    }

                    else -> {
                        // The back button is hidden when the draft came from recording. A null
                        // value then stops here, leaving the export button as it was.
                        fragment.backBtn.isGone = fragment.isFromRecord
                        val roomSpeakerInfo = result.value ?: return
                        // The duration comes from one of three sources: the owner's JSON content
                        // when there is no directory path, otherwise the size of origin.dat,
                        // otherwise the cosConfig duration. A missing content string, a null
                        // decode result or a decode failure returns early, so the speaker list and
                        // tag fields are not bound.
                        if (roomSpeakerInfo.owner?.dirPath.isNullOrBlank()) {
                            val trackSketch = try {
                                val sketchJson = roomSpeakerInfo.owner?.content ?: return
                                AppJson.json.decodeFromString<TrackSketchInfo?>(sketchJson) ?: return
                            } catch (t: Throwable) {
                                AppLoggers.get().e(fragment.TAG, "decode failed.", t)
                                return
                            }
                            fragment.rootLayout.audioSlider.tickCount =
                                (trackSketch.trackInfo.duration - 1).toInt()
                        } else {
                            val originFile =
                                File(roomSpeakerInfo.owner?.dirPath ?: return, "origin.dat")
                            val audioParam = roomSpeakerInfo.owner?.audioParam
                            // The file route needs audioParam and a non-empty origin.dat.
                            // Otherwise the cosConfig duration is used when present, and the tick
                            // count is left unchanged when it is not.
                            if (audioParam != null && originFile.exists() && originFile.length() > 0) {
                                // 16-bit PCM byte count converted to milliseconds
                                val mux =
                                    (originFile.length() * 8 * 1000) / audioParam.sampleRate / 16 / audioParam.channels
                                // At 44100 Hz with 2 channels, a 1,764,000-byte file gives
                                // 1,764,000 × 8 × 1000 / 44100 / 16 / 2 = 10,000, so the slider
                                // gets 9,999 ticks. Every division is on Long and truncates.
                                fragment.rootLayout.audioSlider.tickCount = (mux - 1).toInt()
                            } else {
                                roomSpeakerInfo.owner?.cosConfig?.also { sketch ->
                                    fragment.rootLayout.audioSlider.tickCount = (sketch.duration - 1).toInt()
                                }
                            }
                        }
                        // The avatar adapter is cleared, refilled in speaker order and then fully
                        // refreshed. The speaker row appears only when there is more than one
                        // speaker.
                        fragment.rootLayout.avatarLayout.adapter.clear()
                        roomSpeakerInfo.speakerList.forEach {
                            fragment.rootLayout.avatarLayout.adapter.items.add(it)
                        }
                        fragment.rootLayout.avatarLayout.adapter.notifyDataSetChanged()
                        fragment.rootLayout.speakerContainer.isVisible =
                            roomSpeakerInfo.speakerList.size > 1
                        // A null owner stops after the speaker list, so the tag section, title,
                        // intro and export button are not updated.
                        val owner = roomSpeakerInfo.owner ?: return
                        fragment.tagSection = TagSection(
                            owner.title,
                            owner.intro,
                            roomSpeakerInfo.tagList,
                            false
                        )
                        fragment.bindTrackInfo()
                        fragment.rootLayout.titleEditTv.setText(owner.title)
                        fragment.rootLayout.introEditTv.setText(owner.intro)
                        fragment.rootLayout.refreshState()
                        // Export becomes visible only after every earlier step has passed without
                        // returning.
                        fragment.exportBtn.isVisible = true
                    }
                }
            }
            15 -> {
                val fragment = target as RemoteRecordFinishFragment
                // A missing link anywhere from album to coverBoxInfo sets blurHash to null.
                val album = value as AlbumVO?
                fragment.rootLayout.blurHash = album?.info?.coverBoxInfo?.blurHash
            }
            16 -> {
                val fragment = target as RemoteRecorderFragment

                // A null room returns before the title is set or any observer is attached.
                val room = value as RecordRoom? ?: return
                fragment.rootLayout.topBar.setTitle(
                    room.roomScope.album().title
                )
                // effectHolder is one BooleanRef shared by the elapsed-time observer and the
                // histogram coroutine, so a flag set by either one is visible to the other.
                val effectHolder = BooleanRef()
                fragment.rootLayout.isPrivate = (
                    room.roomScope.album().isPrivate
                )

                if (BonusHelper.isDebugInfoEnabled()) {
                    fragment.rootLayout.setDebugInfo(
                        "roomId = ${room.roomScope.roomId}\nalbumId = ${room.roomScope.album().id}"
                    )
                }

                // The current status, if there is one, goes through onRoomEvent immediately,
                // before the observers below are attached. A destroyed room gets only this call.
                room.status.value?.let {
                    fragment.onRoomEvent(room, it)
                }
                if (room.status.value != RoomEventType.destroyed) {
                    // Every observer here is bound to viewLifecycleOwner and both coroutines run
                    // in its lifecycleScope, so all of them are removed or cancelled when the
                    // fragment's view is destroyed.
                    room.elapsedLiveData.observe(
                        fragment.viewLifecycleOwner,
                        RecordTimeObserver(
                            fragment,
                            effectHolder,
                            room
                        )
                    )

                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = { fragment.updateHistogram(room, effectHolder) }
                    )
                    // RecorderStateObserver and RecorderObserver take a selector: 0 is used for
                    // roomStatusLiveData and status, and 1 for lifecycleLiveData below.
                    room.roomStatusLiveData.observe(
                        fragment.viewLifecycleOwner,
                        RecorderStateObserver(
                            room,
                            fragment,
                            0
                        )
                    )
                    room.status.observe(
                        fragment.viewLifecycleOwner,
                        RecorderObserver(
                            fragment,
                            room,
                            0
                        )
                    )
                    // The mediator pairs status with the member list. Each source gets an observer
                    // that holds the mediator and the other source, and the combined pair is
                    // observed through the two-argument RecorderStateObserver.
                    MediatorLiveData<Pair<RoomEventType?, MemberListData?>>().also { liveData ->
                        val eventTypeLiveData = room.status
                        val memberListLiveData = room.memberListLiveData
                        liveData.addSource(
                            eventTypeLiveData,
                            LiveDataPairObserver(
                                liveData,
                                memberListLiveData
                            )
                        )
                        liveData.addSource(
                            memberListLiveData,
                            LiveDataPairObserverReversed(
                                liveData,
                                eventTypeLiveData
                            )
                        )
                        liveData.observe(
                            fragment.viewLifecycleOwner,
                            RecorderStateObserver(
                                fragment,
                                room
                            )
                        )
                    }
                    room.lifecycleLiveData.observe(
                        fragment.viewLifecycleOwner,
                        RecorderObserver(
                            fragment,
                            room,
                            1
                        )
                    )
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = { SpeakerStateWatchJob(room, fragment).invokeSuspend() }
                    )
                }
            }
            17 -> {
                val fragment = target as WriteReviewFragment
                // A fresh ArrayList is built on each emission, so the adapter never receives the
                // source list itself. An add-image item with Uri.EMPTY is appended while under
                // maxImageCount: 4 images of 9 give 5 entries, while 9 of 9 give 9.
                val list = ArrayList<ImageItem>()
                list.addAll(value as List<ImageItem>)
                if (list.size < fragment.viewModel.maxImageCount) {
                    list.add(
                        ImageItem(
                            Uri.EMPTY,
                            R.drawable.icon_ideadetail_image_add
                        )
                    )
                }
                fragment.imageAdapter.submitList(list)
            }
            18 -> {
                val fragment = target as AboutFragment
                // The update marker shows only when the agreement is unread and the red point
                // exists. A null point counts as absent.
                val point = value as RedPoint?
                fragment.binding.userAgreementUpdate.visibility =
                    if (fragment.agreementRead || !(point?.exist ?: false)) View.GONE else View.VISIBLE
            }
            19 -> {
                val fragment = target as CancelAccountFragment
                val memberInfo = value as MemberInfo

                // Auto-renewal forces step 1 with the next deduction date, formatted from
                // autoRenewableTime in seconds. Without it, a fragment still on step 1 moves to
                // step 2, and any other step stays as it is.
                if (memberInfo.isAutoRenewable) {
                    val nextWithHold = DateUtils.formatDate(
                        memberInfo.autoRenewableTime,
                        TimeUnit.SECONDS,
                        false,
                        true
                    )
                    fragment.rootLayout.step1Info.text = "你已开通会员连续包月服务，下一次自动扣款日期是 $nextWithHold。"

                    fragment.showStep(1)
                } else {
                    if (fragment.currentStep == 1) {
                        fragment.showStep(2)
                    }
                }

                // Remaining days decide whether step 2 lists the days-clearing item, and the next
                // item is numbered 2 or 1 to match.
                if (memberInfo.daysLeft() > 0) {
                    fragment.rootLayout.step2Item1.isVisible = true
                    fragment.rootLayout.step2Item1.infoView.text =
                        "你的会员有效天数 ${memberInfo.daysLeft()} 天将被清零"
                    fragment.rootLayout.step2Item2.indexView.text = "2"
                } else {
                    fragment.rootLayout.step2Item1.isVisible = false
                    fragment.rootLayout.step2Item2.indexView.text = "1"
                }

                // Each emission launches another CancelAccountStepCoroutine in the fragment's
                // lifecycleScope.
                fragment.lifecycleScope.launch { CancelAccountStepCoroutine(fragment) }
            }
            20 -> (target as TinkerManager).setBackgroundAndAppClean(value as Boolean?)
            // postValue can be called from any thread and hands the member list to the room's own
            // LiveData.
            21 -> (target as RecordRoom).memberListLiveData.postValue(value as MemberListData?)
            22 -> (target as BackgroundStateCenter).setBackgroundState(value as Boolean?)
            23 -> {
                val service = target as AppCacheManageService
                // The emitted value is the middle argument. The image and offline sizes are read
                // from the service's LiveData, with 0 when unset.
                service.updateTotalSize(
                    service.imageCacheSize.value ?: 0L,
                    value as Long,
                    service.offlineDataSize.value ?: 0L,
                )
            }
            24 -> {
                val fragment = target as ImageViewerFragment
                // A null user is ignored. Otherwise the user id comes from vid, and the avatar
                // flag is false when the avatar string contains the fixed substring.
                val userTO = value as UserTO? ?: return
                fragment.userId = userTO.vid
                fragment.allowWechatAvatar = !userTO.avatar.contains("images.example")
            }
            else -> {
                // Every kind outside 0 to 24 lands here and is cast to the sandbox explorer.
                val fragment = target as SandBoxExploreFragment
                val list = value as List<FileItem>
                fragment.rootLayout.adapter.submitList(list)
                // shown only for a non-empty listing that contains no directories
                fragment.shareButton?.isVisible = list.isNotEmpty() && list.find { it.file.isDirectory } == null
            }
        }
    }
}
