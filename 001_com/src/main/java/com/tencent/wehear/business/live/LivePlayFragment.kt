/*
 * Builds the player page for a live podcast album: a LivePlayLayout whose click handlers open
 * intro and list panels, switch tabs, follow schemes and toggle the subscription through
 * albumViewModel. After the view exists, onViewCreated observes album, live, playback,
 * subscription and download LiveData and writes each value into the layout. Where a view needs two
 * sources, a MediatorLiveData pairs the latest value of each, so a bind can wait until both halves
 * are present. Live status text is redrawn when live data changes and also on each animation frame
 * while the fragment is started, so the elapsed-time counter keeps moving. onCreateView must run
 * before any binder, since every one of them reads rootLayout.
 */
package com.tencent.wehear.business.live

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.text.buildSpannedString
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.tencent.wehear.R
import com.tencent.wehear.arch.TopTabHostFragment
import com.tencent.wehear.api.proto.LiveInfo
import com.tencent.wehear.business.album.CommentEffect
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.album.viewModel.PanelState
import app.central.SchemeMatcher
import com.tencent.wehear.business.album.viewModel.AlbumDetail
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.common.util.HapticFeedback
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.core.report.LogCollect
import app.scheme.SchemeUrls
import app.common.DateUtils
import span.appendDinMediumSpan
import span.appendDinRegularSpan
import format.formatCount
import format.formatDuration
import com.tencent.wehear.service.LiveContent
import com.tencent.wehear.service.LiveStatus
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import proto.PlayerActionCodes
import app.article.PageType
import java.util.concurrent.TimeUnit

class LivePlayFragment : LiveBasicPagerFragment() {
    /**
     * Set in onCreateView; touching it earlier throws, so observers are only registered from
     * onViewCreated onward.
     */
    private lateinit var rootLayout: LivePlayLayout

    private lateinit var playingProgressAnimator: PlayingProgressAnimator

    /**
     * Resolved from Koin on first use. NONE mode skips locking, and here it is read only from
     * click and dismiss callbacks.
     */
    private val schemeNavigatorLazy = lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SchemeMatcher>() }

    override fun onCreateView(): View {
        // The apply block hides the live tag, voice, reader and author views and shows the type
        // tag with fixed text before wiring each click handler.
        rootLayout = LivePlayLayout(requireContext()).apply {
            liveTagView.visibility = View.GONE
            // 听view
            voiceMenuItem.visibility = View.GONE
            // 看view
            readerMenuItem.visibility = View.GONE
            typeTagView.visibility = View.VISIBLE
            authorInfoTv.visibility = View.GONE
            typeTagView.text = "播 客"

            coverView.onClick {
                albumViewModel.openIntroPanel(PanelState.OPEN_WITH_INTRO)
            }

            // The safe cast and safe call mean nothing happens when the parent is not a
            // TopTabHostFragment or its pager is null; otherwise the host scrolls smoothly to page
            // 1.
            trackTitleTv.onClick {
                (parentFragment as? TopTabHostFragment)?.viewPager?.setCurrentItem(1, true)
            }

            introTitleTv.onClick {
                albumViewModel.openIntroPanel(PanelState.OPEN_WITH_INTRO)
            }

            introContentTv.onClick {
                albumViewModel.openIntroPanel(PanelState.OPEN_WITH_INTRO)
            }

            typeTagView.onClick {
                // Does nothing until the album resource has loaded data with an extra carrying a
                // sub-store scheme; that scheme is then handed to the matcher.
                albumViewModel.downloadFlow.liveData.value?.data?.extra?.subStoreScheme?.let {
                    getSchemeNavigator().matches(it)
                }
            }

            menuMenuItem.onClick {
                HapticFeedback.perform(it.context)
                albumViewModel.openListPanel(SheetState.OPEN_WITH_TRACK_LIST)
                LogCollect.track(PlayerActionCodes.open_menu, PageType.player_page, "", schemeInfo.source)
            }
            playerButton.onClick {
                // Sends a CommentEffect carrying -2L through notifyEffect; the handling lives in
                // the base class.
                notifyEffect(CommentEffect(-2L))
            }

            subscribeMenuItem.onClick {
                // A null subscription state means it is not known yet, so the tap is ignored
                // instead of guessing a direction.
                val isSubscribed = albumViewModel.isSubscribedLiveData.value ?: return@onClick
                HapticFeedback.perform(context)
                if (isSubscribed) {
                    // Unsubscribing goes through a confirm sheet; the change runs only if the user
                    // confirmed and the fragment is still resumed when the sheet closes.
                    val sheet = UnSubscribeConfirmSheet(context, schemeFrameViewModel, false)
                    sheet.setOnDismissListener {
                        if (sheet.action == BaseBottomSheet.SheetAction.Confirm && isResumed) {
                            LogCollect.track(PlayerActionCodes.rm_shelf, PageType.player_page, "", schemeInfo.source)
                            lifecycleScope.launch {
                                try {
                                    albumViewModel.changeSubscribe(false)
                                } catch (e: SubscribeCountOverflowException) {
                                    WeHearBottomSheet.launch(schemeFrameViewModel, "member", "") { frameVm, parts ->
                                        val failSheet = SubscribeFailSheet(context, albumViewModel.memberInfoLiveData.value, frameVm, parts)
                                        failSheet.setOnDismissListener {
                                            if (failSheet.action == BaseBottomSheet.SheetAction.Confirm && isResumed) {
                                                getSchemeNavigator().matches(SchemeUrls.create("member", false).build())
                                            }
                                        }
                                        failSheet.show()
                                    }
                                }
                            }
                        }
                    }
                    sheet.show()
                } else {
                    LogCollect.track(PlayerActionCodes.add_shelf, PageType.player_page, "", schemeInfo.source)
                    lifecycleScope.launch {
                        try {
                            albumViewModel.changeSubscribe(true)
                        } catch (e: SubscribeCountOverflowException) {
                            WeHearBottomSheet.launch(schemeFrameViewModel, "member", "") { frameVm, parts ->
                                val sheet = SubscribeFailSheet(context, albumViewModel.memberInfoLiveData.value, frameVm, parts)
                                sheet.setOnDismissListener {
                                    if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                                        getSchemeNavigator().matches(SchemeUrls.create("member", false).build())
                                    }
                                }
                                sheet.show()
                            }
                        }
                    }
                }

            }

            downloadMenuItem.onClick {
                albumViewModel.openListPanel(SheetState.OPEN_WITH_DOWNLOAD_LIST)
            }
        }

        playingProgressAnimator = PlayingProgressAnimator()

        // Runs once: the listener removes itself on the first pre-draw, releases the activity's
        // postponed enter transition now that the layout is measured, and returns true so that
        // frame still draws.
        rootLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rootLayout.viewTreeObserver.removeOnPreDrawListener(this)
                activity?.startPostponedEnterTransition()
                return true
            }
        })

        return rootLayout
    }

    override fun onStart() {
        super.onStart()
        // Started here and stopped in onStop, so the per-frame refresh runs only while the page is
        // visible.
        playingProgressAnimator.setRunning(true)
    }

    override fun onStop() {
        super.onStop()
        playingProgressAnimator.setRunning(false)
    }

    /**
     * Ignores the inset value and returns true for every inset.
     */
    override fun handleKeyboardInset(inset: Int): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resources without data, such as one still loading, are skipped, so the last bound album
        // stays on screen.
        albumViewModel.downloadFlow.liveData.observe(viewLifecycleOwner) { resource ->
            resource.data?.let { bindAlbum(it) }
        }

        // 2s后自动滚动
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends while the page is stopped, so the two-second wait counts
            // only started time before the title is marked selected.
            delay(2000)
            rootLayout.trackTitleTv.isSelected = true
        }

        liveViewModel.run {
            // Each source update pairs its new value with the other source's current value. The
            // observer binds only when both are non-null, so whichever arrives second triggers the
            // first bind.
            val liveMediator = MediatorLiveData<Pair<LiveContent?, LiveInfo?>>()
            liveMediator.addSource(liveContentLiveData) { content ->
                liveMediator.value = Pair(content, liveInfoLiveData.value)
            }
            liveMediator.addSource(liveInfoLiveData) { info ->
                liveMediator.value = Pair(liveContentLiveData.value, info)
            }
            liveMediator.observe(viewLifecycleOwner) { (content, info) ->
                if (content != null && info != null) {
                    bindTrackTitle(content, info)
                }
            }
            // A playback state of 3 shows playing and 6 shows loading; any other value, including
            // a null state, shows stopped.
            playerMonitor.stateLiveData.observe(viewLifecycleOwner) { mediaInfo ->
                when (mediaInfo?.playbackState?.state) {
                    3 -> rootLayout.playerButton.showPlaying()
                    6 -> rootLayout.playerButton.showLoading()
                    else -> rootLayout.playerButton.showStopped()
                }
            }
        }

        albumViewModel.isSubscribedLiveData.observe(viewLifecycleOwner){
            if (it == true){
                rootLayout.subscribeMenuItem.iv.setImageResource(R.drawable.ic_menu_subscribe_sel)
                rootLayout.subscribeMenuItem.tv.text = "已订阅"
            }else{
                rootLayout.subscribeMenuItem.iv.setImageResource(R.drawable.ic_menu_subscribe)
                rootLayout.subscribeMenuItem.tv.text = "订阅"
            }
        }

        albumViewModel.run {
            val trackListLiveData = downloadListLiveData
            val albumLiveData = downloadFlow.liveData
            // Captured before any observer fires, so the empty case below can put back the
            // layout's original icon after a state icon replaced it.
            val defaultDownloadIcon = rootLayout.downloadMenuItem.iv.drawable
            val downloadMediator = MediatorLiveData<Pair<List<TrackOfflineInfo>?, DataResource<AlbumDetail>?>>()
            downloadMediator.addSource(trackListLiveData) { trackList ->
                downloadMediator.value = Pair(trackList, albumLiveData.value)
            }
            downloadMediator.addSource(albumLiveData) { resource ->
                downloadMediator.value = Pair(trackListLiveData.value, resource)
            }
            downloadMediator.observe(viewLifecycleOwner) { (trackList, resource) ->
                val album = resource?.data?.album
                if (album != null && trackList != null && trackList.isNotEmpty()) {
                    // Example: 5 local tracks with 3 Finished give finishCount 3 and
                    // notFinishCount 2. If the album has 3 tracks the first branch marks it
                    // complete; with 10 tracks it shows in progress, and only when all 5 local
                    // tracks finish does the second branch mark it complete.
                    val finishCount =
                        trackList.filter { it.state == OfflineStatus.Finished }.size
                    val notFinishCount = trackList.size - finishCount
                    // 已经下载完全部的
                    if (finishCount == album.trackCount) {
                        rootLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_menu_download_sel)
                        rootLayout.downloadMenuItem.tv.text = "下载完成"
                    } else if (notFinishCount == 0) {
                        rootLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_menu_download_sel)
                        rootLayout.downloadMenuItem.tv.text = "下载完成"
                    } else {
                        rootLayout.downloadMenuItem.iv.setImageResource(R.drawable.ic_menu_download_ing)
                        rootLayout.downloadMenuItem.tv.text = "下载中"
                    }
                } else {
                    // Covers an empty or missing list and a missing album. The icon goes back to
                    // the one the layout started with.
                    rootLayout.downloadMenuItem.iv.setImageDrawable(defaultDownloadIcon)
                    rootLayout.downloadMenuItem.tv.text = "下载"
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getSchemeNavigator() = schemeNavigatorLazy.value

    /**
     * Fills the album header; called for each loaded resource, so every field is overwritten, and
     * hidden views are made visible again when data allows.
     */
    private fun bindAlbum(bundle: AlbumDetail) {
        rootLayout.coverView.load(Glide.with(this), bundle.album.toAlbumTO())
        rootLayout.albumNameTv.text = bundle.album.name
        rootLayout.menuMenuItem.tv.text = "${bundle.album.trackCount}集"
        // 已完结
        if (bundle.album.updateType == 1){
            rootLayout.updateTime.visibility = View.GONE
        }else{
            rootLayout.updateTime.visibility = View.VISIBLE
            rootLayout.updateTime.text = buildSpannedString {
                append("更新于 ")
                appendDinRegularSpan(
                    DateUtils.formatRelativeTime(bundle.album.updateTime,
                        TimeUnit.SECONDS
                    )
                )
            }
        }
        // A missing extra counts as zero listeners, and zero or fewer hides the count view.
        val totalListenCnt = bundle.extra?.totalListenCnt ?: 0L
        if (totalListenCnt > 0L) {
            rootLayout.listenCntTv.visibility = View.VISIBLE
            rootLayout.listenCntTv.text = buildSpannedString {
                append(totalListenCnt.formatCount())
                append("人听过")
            }
        } else {
            rootLayout.listenCntTv.visibility = View.GONE
        }

        // The intro is trimmed first, so an intro made only of whitespace also shows the
        // placeholder text.
        val intro = bundle.extra?.intro?.trim()?.toString()
        if (intro.isNullOrBlank()) {
            rootLayout.introContentTv.text = "暂无简介"
        } else {
            rootLayout.introContentTv.text = intro
        }
    }

    private fun bindTrackTitle(content: LiveContent, info: LiveInfo) {
        rootLayout.trackTitleTv.text = content.live.topic
        bindLiveInfo(content, info)
    }

    /**
     * Called from the live mediator and from every animator frame, so it must stay cheap and
     * repeatable.
     */
    private fun bindLiveInfo(content: LiveContent, info: LiveInfo) {
        if (LiveStatus.isEnded(content.live)) {
            // The ended text is written only on the switch from living to not living; later calls
            // for an ended live leave the text untouched.
            if (rootLayout.isLiving()) {
                rootLayout.setLiving(false)
                rootLayout.liveInfoTv.text = buildSpannedString {
                    append("直播已结束")
                    append(" / ")
                    appendDinMediumSpan(info.totalListenCnt.toString())
                    append("人听过")
                }
            }
        } else {
            rootLayout.liveInfoTv.text = buildSpannedString {
                append("正在直播")
                // Elapsed seconds are now minus beginTime in milliseconds, divided by 1000: a live
                // that began 125,000 ms ago gives 125.
                appendDinMediumSpan(
                    ((System.currentTimeMillis() - content.live.beginTime) / 1000)
                        .formatDuration(true, true)
                )
                append(" / ")
                // An online count of 0 or less is shown as 1.
                appendDinMediumSpan(info.onlineUserCount.coerceAtLeast(1).toString())
                append("人在线")
            }
        }
    }

    /**
     * A frame loop on rootLayout that keeps the live elapsed-time text current while the page is
     * started.
     */
    private inner class PlayingProgressAnimator : Runnable {
        private var running = false
        fun setRunning(value: Boolean) {
            running = value
            // Clearing pending callbacks first means repeated setRunning(true) calls never queue
            // two loops, and setRunning(false) drops the frame already posted.
            rootLayout.removeCallbacks(this)
            if (value) {
                rootLayout.postOnAnimation(this)
            }
        }

        override fun run() {
            if (running) {
                // Reposted before the data checks, so a missing live value skips only this frame
                // and the loop keeps going until running is false.
                rootLayout.postOnAnimation(this)

                val content = liveViewModel.liveContentLiveData.value ?: return
                val info = liveViewModel.liveInfoLiveData.value ?: return
                bindLiveInfo(content, info)
            }
        }
    }
}

/** Reported the way every player page reports its actions. */
private fun LogCollect.track(action: Int, page: PageType, actionContext: String, moduleContext: String) =
    logPlayerAction(action, page, actionContext, moduleContext)

/** A downloaded track's state under the name this page reads. */
private val TrackOfflineInfo.state: OfflineStatus get() = offlineStatus
