package com.tencent.wehear.business.live

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.tencent.wehear.R
import com.tencent.wehear.arch.TopTabPagerBaseFragment
import com.tencent.wehear.audio.service.AudioPlayerService
import com.tencent.wehear.business.album.CommentEffect
import com.tencent.wehear.business.album.TrackBasicTopTabHostFragment
import com.tencent.wehear.media.state.PlaybackPositions
import com.tencent.wehear.di.AppDi
import com.tencent.wehear.kit.ext.HapticFeedback
import com.tencent.wehear.infra.stats.tracking.Tracker
import com.tencent.wehear.infra.data.ResourceState

import vendor.uikit.core.ktx.ViewClickUtil
import vendor.uikit.core.ktx.ViewDimens
import vendor.report.proto.model.ReportAction
import vendor.report.proto.model.ReportPage

import kotlin.math.abs

class LiveHostFragment : TrackBasicTopTabHostFragment() {

    private val scope = AppDi.scope()
    private val liveViewModel: LiveViewModel by viewModels()
    private val audioService: AudioPlayerService by lazy(LazyThreadSafetyMode.NONE) { scope.get(AudioPlayerService::class) }
    /**
     * Makes the autoplay decision run only for the first liveInfo value; later updates never start
     * playback again.
     */
    private var initialized = false
    override fun getPageCount(): Int {
        return 2
    }

    override fun onSetupRootView(rootView: QMUIWindowInsetLayout2) {
        super.onSetupRootView(rootView)
        ViewClickUtil.setupRoot(rootView)
        rootView.setBackgroundResource(R.drawable.bg_live)
    }

    override fun onSetupTabSegment(tabSegment: QMUITabSegment) {
        super.onSetupTabSegment(tabSegment)
        tabSegment.layoutParams.apply {
            width = ViewDimens.fragmentDip(this@LiveHostFragment, 156)
            height = ViewDimens.fragmentDip(this@LiveHostFragment, 28)
        }
        // Shown again only once album data has loaded.
        tabSegment.visibility = View.GONE
    }


    override fun getPageTitle(index: Int): CharSequence {
        return when(index) {
            1 -> "直播间"
            else -> "音频号"
        }
    }

    override fun createPage(index: Int): TopTabPagerBaseFragment {
        return when(index) {
            1 -> LiveCommentFragment()
            else -> LivePlayFragment()
        }

    }

    /**
     * Example: dx = 10, dy = 30 on the play page takes the top-to-bottom close. dx = 30, dy = 10
     * or any upward drag falls back to the base behaviour.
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
        return if(currentFragment() is LivePlayFragment && dy > abs(dx)) {
            3
        } else  super.getDragDirection(swipeBackLayout, viewMoveAction, fromX, fromY, dx, dy, slop)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swipe back stays off until album data arrives, where it is turned on again.
        swipeBackLayout.setSwipeEnabled(false)
        liveViewModel.liveInfo.observe(this) { info ->
            if(!initialized) {
                initialized = true
                // Playback starts unless the service is already playing the item whose media id
                // equals currentId. A null state or a stopped player always leads to play.
                var clickPlay = true
                val playState = audioService.playbackState().value
                if(playState != null && PlaybackPositions.isPlaying(playState.state)) {
                    if(playState.metadata.getString("android.media.metadata.MEDIA_ID") == liveViewModel.currentId) {
                        clickPlay = false
                    }
                }
                if(clickPlay) {
                    liveViewModel.play(-2L)
                    // Reported the same way as a play started by tapping the player.
                    Tracker.track(ReportAction.play, ReportPage.player_page, "", schemeInfo.pageId)
                }
            }
        }
    }

    /**
     * Live playback follows the fragment's visibility: resumed on start and paused on stop.
     */
    override fun onStart() {
        super.onStart()
        liveViewModel.resume()
    }

    override fun onStop() {
        super.onStop()
        liveViewModel.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEffect(viewLifecycleOwner, object: com.qmuiteam.qmui.arch.effect.EffectHandler<CommentEffect>() {
            override fun handleEffect(effect: CommentEffect) {
                // An isPlay effect always starts playback and counts as playing. Otherwise the
                // result of togglePlay decides whether a play or a pause is reported.
                val playing = if(effect.isPlay) {
                    liveViewModel.play(effect.albumId)
                    true
                } else liveViewModel.togglePlay(effect.albumId)
                if(playing) {
                    Tracker.track(ReportAction.play, ReportPage.player_page, "", schemeInfo.pageId)
                } else {
                    Tracker.track(ReportAction.pause, ReportPage.player_page, "", schemeInfo.pageId)
                }
                HapticFeedback.perform(requireContext())
            }

            // Returning true claims every CommentEffect for this handler.
            override fun shouldHandleEffect(effect: CommentEffect): Boolean {
                return true
            }

        })

        // Branch order matters: Loading wins even when data is present, data wins over an error,
        // and the empty view appears only once synced with neither data nor error.
        albumViewModel.album.asLiveData().observe(viewLifecycleOwner) { resource ->
            when {
                resource.status == ResourceState.Loading -> {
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
                    emptyView.showError(false, "加载失败", "", "重新加载") {
                        // The retried load comes back through this same observer.
                        albumViewModel.album.retry()
                    }
                }
                resource.status == ResourceState.Synced -> {
                    emptyView.showEmpty("暂无内容", "")
                }
            }
        }
    }

}
