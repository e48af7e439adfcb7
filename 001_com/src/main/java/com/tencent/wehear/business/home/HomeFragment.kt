package com.tencent.wehear.business.home

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.theme.SchemeHandler
import com.qmuiteam.qmui.arch.QMUIFragment
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.AlbumCloudProgressInfo
import com.tencent.wehear.arch.NavTabHostFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.play.PlayRecordView
import com.tencent.wehear.ui.play.PlayerNavView
import dimen.DimenUtils
import home.HomeTabState
import home.playback.AlbumPlayClick
import home.playback.CheckPlayerViewAction
import home.playback.RecordPlayHideClick
import home.playback.TrackPlayClick
import app.service.coroutine.fetchCloudProgress
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * The home screen (route "home", start page of HomeActivity): explore, subscribe, mine and timeline
 * pages above the bottom tab bar, with the player bar and the cloud-progress card just above the
 * tabs. The "tab" argument picks the page; "subTab" (update, subscribe, mine, download) picks the
 * subscribe page's own tab.
 */
class HomeFragment : NavTabHostFragment() {

    lateinit var playerNavView: PlayerNavView
        private set

    /** The "continue playing" card for the cloud progress of another device. */
    lateinit var recordPlayView: PlayRecordView
        private set

    var recordPlayViewShown = false

    val tabBar: View get() = navLayout

    val tabSegment: View get() = navSegment

    /** Cloud progress belongs to the user's MineService; the card and player bar show only with a user. */
    val cloudProgressModel: MineService get() = checkNotNull(authService.currentScope()).get()

    fun playerView(): PlayerNavView = playerNavView

    override fun getPagerId(): Int = R.id.home_view_pager_id

    override fun getPageCount(): Int = TAB_TITLES.size

    override fun getTabTitle(tabIndex: Int): String = TAB_TITLES[tabIndex]

    override val isSegmentVisible: Boolean get() = true

    override fun onPageSelected(index: Int) {
        HomeTabState.currentTab = index
    }

    override fun createPage(tabIndex: Int): SchemeHandler {
        val scheme = arguments?.getString(QMUIFragment.ARG_ORIGIN_SCHEME) ?: ""
        return when (tabIndex) {
            TAB_EXPLORE -> SimpleReactFragment.newInstanceForStoreList(scheme)
            TAB_SUBSCRIBE -> SubscribeHostFragment().apply {
                arguments = Bundle().apply {
                    // A home link's subTab names the tab until a reload has put it as subscribeTab.
                    val args = this@HomeFragment.arguments
                    putInt(ARG_SUBSCRIBE_TAB, args?.getInt(ARG_SUBSCRIBE_TAB, subscribeTabOf(args.getString("subTab"))) ?: -1)
                }
            }
            TAB_MINE -> SimpleReactFragment.newInstanceForMineList(scheme)
            else -> SimpleReactFragment.newInstanceForTimeline()
        }
    }

    override fun onLayoutCreated(layout: ConstraintLayout) {
        val context = layout.context
        navLayout.transitionName = "tab_segment"
        playerNavView = PlayerNavView(context).apply {
            id = View.generateViewId()
            transitionName = "play_view"
            visibility = View.GONE
            playerButton.setOnClickListener { handlePlayClick(true) }
        }
        layout.addView(playerNavView, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = navLayout.id
        })
        recordPlayView = PlayRecordView(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
            val hide = RecordPlayHideClick(this@HomeFragment)
            closeIcon.setOnClickListener { hide(it) }
        }
        layout.addView(recordPlayView, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            DimenUtils.dp(context, 48)
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dp(context, 12)
            rightMargin = DimenUtils.dp(context, 12)
            bottomToTop = playerNavView.id
            bottomMargin = DimenUtils.dp(context, 8)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HomeTabState.currentTab = viewPager.currentItem
        // GlobalBtnService is bound in the login scope (ServiceBindings); without a user there is nothing to follow.
        val globalBtnService = authService.currentScope()?.get<GlobalBtnService>() ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                globalBtnService.playingFlow.collect { state ->
                    CheckPlayerViewAction(state, this@HomeFragment).execute()
                }
            }
        }
        authService.currentScope()?.get<MineService>()?.cloudProgressLiveData
            ?.observe(viewLifecycleOwner) { renderRecordPlay(it) }
        // A new home page asks the cloud for the user's last playback, which the card shows.
        viewLifecycleOwner.lifecycleScope.launch { cloudProgressModel.fetchCloudProgress() }
    }

    /**
     * Shows the card for a cloud progress the user has not dismissed: a track list plays through
     * TrackPlayClick, an album alone through AlbumPlayClick; anything else hides the card.
     */
    private fun renderRecordPlay(info: AlbumCloudProgressInfo?) {
        val track = info?.track
        val trackList = info?.trackListVO
        val album = info?.album
        if (info == null || info.userCancel || track == null || (trackList == null && album == null)) {
            recordPlayView.visibility = View.GONE
            recordPlayViewShown = false
            return
        }
        val click: (View) -> Unit = if (trackList != null) {
            TrackPlayClick(this, track, trackList)
        } else {
            AlbumPlayClick(this, album!!, track)
        }
        recordPlayView.titleTv.text = "继续播放 " + (album?.name ?: trackList!!.name)
        recordPlayView.info.text = track.info.title
        recordPlayView.setOnClickListener { click(it) }
        recordPlayView.visibility = View.VISIBLE
        recordPlayViewShown = true
    }

    /**
     * A home link opened while home is shown: a "tab" of -1 keeps the current page; a known
     * "subTab" selects the subscribe page's tab, now or when that page is created.
     */
    fun refreshFromScheme(args: Bundle) {
        val tab = args.getInt("tab", -1)
        if (tab in 0 until getPageCount()) {
            viewPager.currentItem = tab
        }
        val subscribeTab = subscribeTabOf(args.getString("subTab"))
        if (subscribeTab >= 0) {
            (arguments ?: Bundle().also { arguments = it }).putInt(ARG_SUBSCRIBE_TAB, subscribeTab)
            childFragmentManager.fragments.filterIsInstance<SubscribeHostFragment>().forEach {
                it.selectTab(subscribeTab)
            }
        }
    }

    companion object {
        const val TAB_EXPLORE = 0
        const val TAB_SUBSCRIBE = 1
        const val TAB_MINE = 2
        const val TAB_TIMELINE = 3

        const val ARG_SUBSCRIBE_TAB = "subscribeTab"

        /** The subscribe page's tab a home link's "subTab" names (update, subscribe, mine, download), else -1. */
        fun subscribeTabOf(subTab: String?): Int = if (subTab == null) -1 else SUB_TABS.indexOf(subTab)

        private val SUB_TABS = listOf("update", "subscribe", "mine", "download")

        // Indices follow the home links: explore 0, subscriptions 1, mine 2.
        private val TAB_TITLES = arrayOf("发现", "订阅", "我的", "动态")
    }
}
