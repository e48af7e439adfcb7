/*
 * Hosts the live page as a two-page pager: index 1 is the comment room and every other index the
 * play page. Swipe back, the tab segment and the back button stay off until the album download
 * flow delivers data, and on the play page a mostly downward drag takes a custom direction. On the
 * first liveInfo emission it starts playing the live unless the audio service is already playing
 * the same media id. Comment effects are turned into play or toggle calls with a player report and
 * haptic feedback, and page requests from the shared track view model move the pager.
 */
package com.tencent.wehear.business.live

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.combo.component.WindowInsetBasicComponent
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.R
import com.tencent.wehear.arch.TopTabPagerBaseFragment
import com.tencent.wehear.arch.viewmodel.LiveTrackViewModel
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.CommentEffect
import com.tencent.wehear.business.album.TrackBasicTopTabHostFragment
import com.tencent.wehear.media.playback.PlaybackPositions
import app.cache.getAppScope
import com.tencent.wehear.common.util.HapticFeedback
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.model.resource.DataResourceStatus

import vendor.uikit.core.ktx.ViewClickUtil
import vendor.uikit.core.ktx.ViewDimens
import proto.PlayerActionCodes
import app.article.PageType

import com.tencent.wehear.combo.view.EmptyView
import com.tencent.wehear.core.central.SchemeParts

import kotlin.math.abs

class LiveHostFragment : TrackBasicTopTabHostFragment() {

    /**
     * Lazy without synchronization, so it must only be touched from one thread; here it is read
     * from lifecycle and LiveData callbacks.
     */
    private val scope by lazy(LazyThreadSafetyMode.NONE) { getAppScope() }
    private val liveViewModel: LiveViewModel by viewModels()
    private val liveTrackViewModel: LiveTrackViewModel by activityViewModels()
    private val audioService: AudioServiceConnection by lazy(LazyThreadSafetyMode.NONE) { scope.get(AudioServiceConnection::class) }
    /**
     * Makes the auto-play check run once per fragment instance, however many times liveInfo emits.
     */
    private var initialized = false

    override fun isSmoothScroll(): Boolean = false

    /** The top bar's back button, which TrackBasicTopTabHostFragment adds. */
    private val backButton: View
        get() = requireNotNull(topBar2.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back))

    /** Turns this page's swipe back off and on; read through isSwipeBackEnabled(). */
    private class SwipeBackSwitch {
        var enabled = true

        fun setSwipeEnabled(value: Boolean) {
            enabled = value
        }
    }

    /**
     * Despite its name this is the on/off switch, not a SwipeBackLayout; inside getDragDirection
     * the parameter of that name shadows it.
     */
    private val swipeBackLayout = SwipeBackSwitch()

    /**
     * Both must hold: the switch is turned off in onCreate and only turned on once album data
     * arrives.
     */
    override fun isSwipeBackEnabled(): Boolean = swipeBackLayout.enabled && super.isSwipeBackEnabled()

    override fun getPageCount(): Int {
        return 2
    }

    override fun setupRootView(rootView: WindowInsetBasicComponent) {
        super.setupRootView(rootView)
        ViewClickUtil.setupRoot(rootView)
        rootView.setBackgroundResource(R.drawable.bg_live)
    }

    override fun setupTabSegment(tabSegment: QMUITabSegment) {
        super.setupTabSegment(tabSegment)
        tabSegment.layoutParams.apply {
            width = ViewDimens.fragmentDip(this@LiveHostFragment, 156)
            height = ViewDimens.fragmentDip(this@LiveHostFragment, 28)
        }
        // Stays hidden until the download flow emits data, where it is shown together with the
        // back button.
        tabSegment.visibility = View.GONE
    }


    override fun getPageTitle2(index: Int): CharSequence {
        return when(index) {
            1 -> "直播间"
            else -> "音频号"
        }
    }

    override fun getPage(index: Int): TopTabPagerBaseFragment {
        return when(index) {
            1 -> LiveCommentFragment()
            else -> LivePlayFragment()
        }

    }

    /**
     * For example dx 10, dy 40 gives 40 > 10 and returns 3; dx -50, dy 30 falls back to super; an
     * upward drag never qualifies, since dy must exceed a non-negative value.
     */
    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        fromX: Float,
        fromY: Float,
        dx: Float,
        dy: Float,
        slop: Float
    ): Int {
        // on the play page a mostly downward drag closes the page from top to bottom
        return if(isSwipeBackEnabled() && currentFragment() is LivePlayFragment && dy > abs(dx)) {
            3
        } else  super.getDragDirection(swipeBackLayout, viewMoveAction, fromX, fromY, dx, dy, slop)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept off until the download observer in onViewCreated sees data.
        swipeBackLayout.setSwipeEnabled(false)
        liveViewModel.liveInfo.observe(this) { info ->
            if(!initialized) {
                initialized = true
                var clickPlay = true
                // If there is no player state yet, clickPlay stays true and playback starts.
                val playState = audioService.playerState.value
                if(playState != null && PlaybackPositions.isPlaying(playState.playbackState.state)) {
                    // Playback is skipped only when the service is playing and its media id equals
                    // currentId; a paused player on the same live still gets a play call.
                    if(playState.metadata.getString("android.media.metadata.MEDIA_ID") == liveViewModel.currentId) {
                        clickPlay = false
                    }
                }
                if(clickPlay) {
                    liveViewModel.play(-2L)
                    // Reported as a play action only when this fragment starts playback itself.
                    LogCollect.track(PlayerActionCodes.play, PageType.player_page, "", schemeInfo.pageId)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The live view model is resumed and paused with the fragment's start and stop.
        liveViewModel.resume()
    }

    override fun onStop() {
        super.onStop()
        liveViewModel.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An effect with isPlay always plays and counts as playing; otherwise togglePlay's
        // returned state picks the play or pause report, and haptic feedback follows every effect.
        registerEffect(viewLifecycleOwner, object: com.qmuiteam.qmui.arch.effect.EffectHandler<CommentEffect>() {
            override fun handleEffect(effect: CommentEffect) {
                val playing = if(effect.isPlay) {
                    liveViewModel.play(effect.albumId)
                    true
                } else liveViewModel.togglePlay(effect.albumId)
                if(playing) {
                    LogCollect.track(PlayerActionCodes.play, PageType.player_page, "", schemeInfo.pageId)
                } else {
                    LogCollect.track(PlayerActionCodes.pause, PageType.player_page, "", schemeInfo.pageId)
                }
                HapticFeedback.perform(requireContext())
            }

            // Returning true means every CommentEffect posted to this page is handled here.
            override fun shouldHandleEffect(effect: CommentEffect): Boolean {
                return true
            }

        })

        // Branch order matters: a Loading resource shows loading even if it carries data, data
        // wins over an error, and Synced shows the empty state only with no data and no error; any
        // other resource leaves the views as they are.
        albumViewModel.downloadFlow.liveData.observe(viewLifecycleOwner) { resource ->
            when {
                resource.status == DataResourceStatus.Loading -> {
                    emptyView.showLoading(true)
                }
                resource.data != null -> {
                    emptyView.hide()
                    tabSegment.visibility = View.VISIBLE
                    backButton.visibility = View.VISIBLE
                    swipeBackLayout.setSwipeEnabled(true)
                }
                resource.error != null -> {
                    resource.error?.printStackTrace()
                    // Retrying reloads the download flow, whose next emission comes back through
                    // this same observer.
                    emptyView.showError(false, "加载失败", "", "重新加载") {
                        albumViewModel.downloadFlow.reload()
                    }
                }
                resource.status == DataResourceStatus.Synced -> {
                    emptyView.showEmpty("暂无内容", "")
                }
            }
        }

        // The track list panel asks for a page (its live item: the live room); the pager shows it.
        liveTrackViewModel.pageLiveData.observe(viewLifecycleOwner) { page ->
            viewPager.currentItem = page
        }
    }

}

/** Reported the way every player page reports its actions. */
private fun LogCollect.track(action: Int, page: PageType, actionContext: String, moduleContext: String) =
    logPlayerAction(action, page, actionContext, moduleContext)

/** The scheme's source, which the player reports carry. */
private val SchemeParts.pageId: String get() = source

/** The play effect: autoPlay always starts playback; position is where to play from (-2: the live's current point). */
private val CommentEffect.isPlay: Boolean get() = autoPlay
private val CommentEffect.albumId: Long get() = position

/**
 * Hiding is done by resetting the empty view.
 */
private fun EmptyView.hide() = reset()

/**
 * The retry lambda is wrapped so it runs when the view's button is tapped.
 */
private fun EmptyView.showError(loading: Boolean, title: String?, detail: String?, buttonText: String?, onRetry: () -> Unit) =
    show(loading, title, detail, buttonText) { onRetry() }

/**
 * No button text and no action, so the empty state offers no retry.
 */
private fun EmptyView.showEmpty(title: String?, detail: String?) = show(false, title, detail, null, null)
