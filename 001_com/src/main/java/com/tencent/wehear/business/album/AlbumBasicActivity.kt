/*
 * Hosts an album page whose main fragment sits under two stacked swipe panels: a lower panel for
 * intro or follow content and an upper sheet for the track list, download selection or comments.
 * The view model's panelState and sheetState LiveData decide which fragment each panel shows.
 * attachOrAddPanelFragment reuses, reattaches or creates that fragment, and a posted Runnable then
 * expands the panel. When the user swipes a panel closed, its listener writes CLOSE back into the
 * view model and detaches or removes the fragment, so state flows both ways between view model and
 * views. Account changes, bridge events and lifecycle callbacks trigger reloads, download checks
 * and visibility marks on the same view model.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.arch.viewModel.PageViewModel
import com.tencent.wehear.business.album.StatusBarHeightProvider
import com.tencent.wehear.business.album.view.AlbumRootSwipePanelLayout
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.business.community.fragment.CommentListFragment
import com.tencent.wehear.combo.blur.BlurView
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.combo.view.SwipePanelLayout
import com.tencent.wehear.service.account.state.AccountService
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.tencent.weread.ds.hear.rn.PageRefreshEvent
import app.reactnative.wizard.BridgeEventType
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

open class AlbumBasicActivity : WeHearFragmentActivity(), KoinComponent {

    companion object {
        /**
         * Shared by every instance of this activity in the process and incremented for each
         * comment sheet opened, so the tags run "albumTrackCommentList_1",
         * "albumTrackCommentList_2" and so on, and findFragmentByTag never returns an earlier
         * comment fragment.
         */
        private var commentListCounter: Int = 1
    }

    protected val albumViewModel: AlbumViewModel by viewModels()

    protected val frameViewModel: PageViewModel by viewModels()

    /**
     * Posted rather than run inline, so the expand runs after the fragment transaction committed
     * in the same observer call; the observers remove it before each post so only one expand is
     * pending.
     */
    private val expandCoordinatorTask = Runnable {
        rootLayout.coordinator.setToExpanded(true)
    }

    /**
     * Counterpart of expandCoordinatorTask for the upper sheet; the close branch removes it so a
     * pending expand cannot reopen a sheet that was just closed.
     */
    private val expandCoordinator2Task = Runnable {
        rootLayout.coordinator2.setToExpanded(true)
    }

    /**
     * Fragment the lower panel holds now; the collapse listener detaches it and sets this to null.
     */
    private var introPanelFragment: WehearFragment? = null

    /**
     * Fragment the upper sheet holds now; on collapse a comment fragment is removed and any other
     * kind is only detached, and this is set to null.
     */
    private var trackPanelFragment: WehearFragment? = null


    /**
     * Assigned in onCreateRootView; the observers, the lifecycle callbacks and onDestroy all read
     * it, so it must exist before any of them run.
     */
    protected lateinit var rootLayout: AlbumRootView

    override fun onBackPressed() {
        super.onBackPressed()
        // Replaces the default exit transition so the page slides out at the bottom.
        overridePendingTransition(R.anim.no_anim_fast, R.anim.bottom_out)
    }

    /**
     * Returns the fragment a panel should show. If the current fragment passes cast, it is kept
     * unchanged; otherwise it is detached, and a fragment with the same tag is reattached or, if
     * none exists, created through createPanelFragment and added to containerId. Example: the
     * sheet shows the track list and the state turns to download list, so the track list fails the
     * check and is detached, and "albumTrackDownloadSelect" is found or created.
     */
    private fun attachOrAddPanelFragment(
        tag: String,
        original: WehearFragment?,
        qmuiLayout: QMUIWindowInsetLayout,
        containerId: Int,
        cast: (WehearFragment) -> Boolean
    ): WehearFragment {
        var res = original
        if (res != null) {
            if (cast(res)) {
                return res
            } else {
                supportFragmentManager.beginTransaction().detach(res).commit()
            }
        }
        // A detached fragment stays in the manager under its tag, so this brings it back with its
        // state instead of building a new one.
        res = supportFragmentManager.findFragmentByTag(tag) as? WehearFragment
        if (res != null) {
            supportFragmentManager.beginTransaction().attach(res).commit()
        } else {
            res = createPanelFragment(tag)
            // The panels read the album they show (albumId) from their arguments: the page's own.
            if (res.arguments == null) res.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(containerId, res, tag).commit()
        }
        // The same container is reused by different fragments, so full-screen panels get rounded
        // corners and every other fragment resets the radius to 0.
        if (res is StatusBarHeightProvider && res.isFullScreenPanel()) {
            qmuiLayout.setRadius(dimen(R.dimen.panel_corner_radius), 0x3)
        } else {
            qmuiLayout.setRadius(0)
        }
        // Reports the shown fragment's scheme name so the page's current frame follows the open
        // panel.
        schemeFrameViewModel.matchFrame(res.getHashSchemeName(), "")
        return res
    }

    /**
     * Acts only when a trigger scope is given. If this activity is on top and its current fragment
     * has a non-blank scheme action, the page is reopened from that scheme in a new task with
     * force-new-activity set, so it is rebuilt under the new account. Otherwise the activity
     * finishes.
     */
    override fun onAccountChanged(trigger: Scope?) {
        if (trigger != null) {
            if (QMUISwipeBackActivityManager.getInstance().currentActivity == this) {
                val parts = (currentFragment as? WehearFragment)?.schemeInfo

                if (parts != null && parts.action.isNotBlank()) {
                    val s = SchemeUrls.fromSchemeParts(parts, false).apply {
                        extras[QMUISchemeHandler.PARAM_FORCE_NEW_ACTIVITY] = "1"
                        setNewTask(true)
                    }.build()
                    router.matches(s)
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        // Only the exact value "1" skips the slide-in; any other value or a missing extra uses the
        // bottom-in animation.
        if (intent.getStringExtra("noEnterAnimation") == "1") {
            overridePendingTransition(0, R.anim.no_anim_fast)
        } else {
            if (TransitionSupport.isSupported()) {
                window.apply {
                    this.enterTransition = TransitionSet().apply {
                        this.addTransition(Slide())
                        this.addTransition(Fade())
                    }
                }
            }
            overridePendingTransition(R.anim.bottom_in, R.anim.no_anim_fast)
        }

        // CLOSE collapses the upper sheet and locks swiping; each open state picks its matching
        // fragment, then resets the sheet settings and posts an expand.
        albumViewModel.sheetState.observe(this) { state ->
            if (state == SheetState.CLOSE) {
                rootLayout.removeCallbacks(expandCoordinator2Task)
                rootLayout.coordinator2.setToCollapsed(true)
                rootLayout.coordinator2.enableSwipe = false
            } else {
                if (state == SheetState.OPEN_WITH_TRACK_LIST) {
                    rootLayout.coordinator2.enableSwipe = true
                    trackPanelFragment = attachOrAddPanelFragment(
                        "albumTrackList",
                        trackPanelFragment, rootLayout.panelContainer2, R.id.fragment_container2
                    ) { it is AlbumTrackListFragment }
                } else if (state == SheetState.OPEN_WITH_DOWNLOAD_LIST) {
                    rootLayout.coordinator2.enableSwipe = true
                    trackPanelFragment = attachOrAddPanelFragment(
                        "albumTrackDownloadSelect",
                        trackPanelFragment, rootLayout.panelContainer2, R.id.fragment_container2
                    ) { it is AlbumTrackDownloadSelectFragment }
                } else if (state == SheetState.OPEN_WITH_COMMENT_LIST) {
                    rootLayout.coordinator2.enableSwipe = true
                    trackPanelFragment = attachOrAddPanelFragment(
                        "albumTrackCommentList_" + commentListCounter++,
                        trackPanelFragment, rootLayout.panelContainer2, R.id.fragment_container2
                    ) { it is CommentListFragment }
                }

                // Reset on every open because each fragment needs its own values; headerDragHeight
                // is the fragment's status bar height when it provides one, else 0.
                rootLayout.coordinator2.full = false
                rootLayout.coordinator2.useAlpha = false
                rootLayout.coordinator2.headerDragHeight = ((trackPanelFragment as? StatusBarHeightProvider)?.getStatusBarHeight(rootLayout.context)
                    ?: 0)

                // Cancelling before posting keeps a single pending expand even when states arrive
                // in quick succession.
                rootLayout.removeCallbacks(expandCoordinator2Task)
                rootLayout.post(expandCoordinator2Task)
            }
        }

        // Same scheme as the sheet observer, applied to the lower panel, introPanelFragment and
        // expandCoordinatorTask.
        albumViewModel.panelState.observe(this) { state ->
            if (state == PanelState.CLOSE) {
                rootLayout.removeCallbacks(expandCoordinatorTask)
                rootLayout.coordinator.setToCollapsed(true)
                rootLayout.coordinator.enableSwipe = false
            } else {
                rootLayout.coordinator.enableSwipe = true
                if (state == PanelState.OPEN_WITH_INTRO) {
                    introPanelFragment = attachOrAddPanelFragment(
                        "albumIntro", introPanelFragment,
                        rootLayout.panelContainer,
                        R.id.fragment_container
                    ) { it is AlbumIntroFragment }
                } else if (state == PanelState.OPEN_WITH_FOLLOW) {
                    introPanelFragment = attachOrAddPanelFragment(
                        "albumFollow", introPanelFragment,
                        rootLayout.panelContainer,
                        R.id.fragment_container
                    ) { it is AlbumFollowFragment }
                }
                rootLayout.coordinator.full = false
                rootLayout.coordinator.useAlpha = false
                rootLayout.coordinator.headerDragHeight = ((introPanelFragment as? StatusBarHeightProvider)?.getStatusBarHeight(rootLayout.context) ?: 0)
                rootLayout.removeCallbacks(expandCoordinatorTask)
                rootLayout.post(expandCoordinatorTask)
            }
        }

        // Reloads the album whenever the account state reports that a refresh is needed.
        AccountService.of(this).accountState().observe(this) { account ->
            if (account.shouldRefresh()) {
                albumViewModel.reloadAlbum()
            }
        }

        // Re-checks downloads only for a "trackSketch" send event with state 0 for this page's
        // album; every other event returns early.
        lifecycle.addObserver(WholeLifecycleEventObserver(SendStateChangeEvent::class.java, {
            if (it.type.name != "trackSketch") return@WholeLifecycleEventObserver
            if (it.state != 0) return@WholeLifecycleEventObserver
            if (it.albumId != albumViewModel.albumId) return@WholeLifecycleEventObserver

            albumViewModel.triggerDownloadCheck(true)
        }))

        // Same download re-check, for audio uploads on this album reported through a page refresh
        // event.
        lifecycle.addObserver(WholeLifecycleEventObserver(PageRefreshEvent::class.java, {
            if (it.type != BridgeEventType.audioUpload) return@WholeLifecycleEventObserver
            if (it.albumId != albumViewModel.albumId) return@WholeLifecycleEventObserver

            albumViewModel.triggerDownloadCheck(true)
        }))
    }

    override fun onDestroy() {
        // Releases the blur view before super tears the views down.
        rootLayout.releaseBlurView()
        super.onDestroy()
    }

    override fun onPause() {
        albumViewModel.markVisible(true)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The delayed call runs on rootLayout's thread one second after resume.
        rootLayout.postDelayed({ albumViewModel.markVisible(false) }, 1000)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another page, so refreshOnStart and
        // syncMineWelfare run each time the page becomes visible.
        albumViewModel.refreshOnStart()
        albumViewModel.syncMineWelfare()
    }

    /**
     * Maps a panel tag to a new fragment, and subclasses may override it. Any tag starting with
     * the comment prefix gives a CommentListFragment, whatever its counter. An unknown tag throws,
     * so every tag passed to attachOrAddPanelFragment must be handled here.
     */
    protected open fun createPanelFragment(tag: String): WehearFragment {
        when {
            tag.startsWith("albumTrackCommentList_") -> {
                return CommentListFragment()
            }
            else -> {
                return when (tag) {
                    "albumIntro" -> AlbumIntroNormalFragment()
                    "albumFollow" -> AlbumFollowFragment()
                    "albumTrackList" -> AlbumTrackListFragment()
                    "albumTrackDownloadSelect" -> AlbumTrackDownloadSelectFragment()
                    else -> {
                        throw RuntimeException("not support!")
                    }
                }
            }
        }
    }

    /**
     * Called by the base activity to build its root view; the reference is kept in rootLayout for
     * the observers and callbacks.
     */
    override fun onCreateRootView(fragmentContainerId: Int): QMUIFragmentActivity.RootView {
        return AlbumRootView(this, fragmentContainerId).also {
            rootLayout = it
        }
    }

    /**
     * fragmentContainer and panelContainer are passed to coordinator, and coordinator with
     * panelContainer2 to coordinator2; only coordinator2 is added to this view, so it wraps the
     * whole tree.
     */
    inner class AlbumRootView(context: Context, val fragmentContainerId: Int) : RootView(context, fragmentContainerId) {
        val fragmentContainer: FragmentContainerView
        val panelContainer: QMUIWindowInsetLayout
        val panelContainer2: QMUIWindowInsetLayout
        val coordinator: AlbumRootSwipePanelLayout
        val coordinator2: AlbumRootSwipePanelLayout
        private var blurView: BlurView? = null
        init {
            val layout = this
            fragmentContainer = FragmentContainerView(context).apply {
                id = fragmentContainerId
            }
            panelContainer = QMUIWindowInsetLayout(context).apply {
                id = R.id.fragment_container
            }
            panelContainer2 = QMUIWindowInsetLayout(context).apply {
                id = R.id.fragment_container2
                skin { background(2130969998) }
            }
            coordinator =
                AlbumRootSwipePanelLayout(context, fragmentContainer, panelContainer).apply {
                    listeners.add(object : SwipePanelLayout.SwipePanelListener {
                        override fun onStateChanged(panelLayout: SwipePanelLayout, state: Int) {
                            // The panel has been swiped closed
                            if (state == SwipePanelLayout.STATE_COLLAPSED) {
                                if (albumViewModel.panelState.value != PanelState.CLOSE) {
                                    albumViewModel.setPanelState(PanelState.CLOSE)
                                }
                                // Detaching is skipped once the state is saved, because a commit
                                // then throws; in that case the fragment reference is kept.
                                if (introPanelFragment != null) {
                                    if (!supportFragmentManager.isStateSaved) {
                                        supportFragmentManager.beginTransaction()
                                            .detach(introPanelFragment!!).commit()
                                        introPanelFragment = null
                                    }
                                }
                                hideBlurView()
                            }
                            // Forwards every state change, not only collapse, to the view model.
                            albumViewModel.setTrackListLoaded(state)
                        }

                        override fun onSlide(panelLayout: SwipePanelLayout, progress: Float) {
                        }

                        override fun onSwipeStarted(panelLayout: SwipePanelLayout, swipeDirection: Int) {
                        }
                    })
                }

            // Decides how a drag on the sheet is handled: while a comment list is shown and
            // scrolled to its top, a mostly vertical drag beyond touchSlop returns 3, and
            // otherwise 0. Example: dx 2, dy 20, touchSlop 8 and contentOffsetY 0 give 3; with dy
            // 5 the result is 0.
            coordinator2 = AlbumRootSwipePanelLayout(context, coordinator, panelContainer2) { dTop, tTop, dx, dy, touchSlop ->
                var action = 0
                trackPanelFragment.let { fragment ->
                    when (fragment) {
                        is CommentListFragment -> {
                            if (dy > dx && dy > touchSlop) {
                                if (fragment.contentOffsetY == 0) {
                                    action = 3
                                }
                            }
                        }
                    }
                }
                action
            }.apply {
                listeners.add(object : SwipePanelLayout.SwipePanelListener {
                    override fun onStateChanged(panelLayout: SwipePanelLayout, state: Int) {
                        // The sheet has been swiped closed
                        if (state == SwipePanelLayout.STATE_COLLAPSED) {
                            if (albumViewModel.sheetState.value != SheetState.CLOSE) {
                                albumViewModel.setSheetState(SheetState.CLOSE)
                            }
                            if (trackPanelFragment != null) {
                                if (!supportFragmentManager.isStateSaved) {
                                    // Comment fragments are removed rather than detached because
                                    // each one gets a fresh tag and would never be found again for
                                    // reattaching.
                                    if (trackPanelFragment is CommentListFragment) {
                                        supportFragmentManager.beginTransaction().remove(trackPanelFragment!!).commit()
                                    } else {
                                        supportFragmentManager.beginTransaction()
                                            .detach(trackPanelFragment!!).commit()
                                    }
                                    trackPanelFragment = null
                                }
                            }
                            hideBlurView()
                        }
                        // Reports every sheet state to the view model, not only collapse.
                        albumViewModel.setSheetSwipeState(state)
                    }

                    override fun onSlide(panelLayout: SwipePanelLayout, progress: Float) {
                        // Scales the panel only when the intro panel is expanded (state 1). With dScale 0.1, progress 0
                        // gives scale 1.0, progress 0.5 gives 0.95 and progress 1 gives 0.9.
                        if (albumViewModel.panelSwipeState.value == 1) {
                            val dScale = 0.1f
                            val scale = 1f - dScale * progress
                            // The pivot sits 100dp above the container's top, so as the panel
                            // shrinks it is drawn upward toward that point.
                            panelContainer.pivotY = -this@apply.dip(100).toFloat()
                            panelContainer.scaleX = scale
                            panelContainer.scaleY = scale
                        }
                    }

                    override fun onSwipeStarted(panelLayout: SwipePanelLayout, swipeDirection: Int) {
                    }
                })
            }

            // Navigation bar insets are handled on this layout itself before the single child,
            // coordinator2, is added.
            fitsSystemWindows = true
            QMUIWindowInsetHelper.handleWindowInsets(layout, WindowInsetsCompat.Type.navigationBars(), false, true)
            addView(coordinator2, FrameLayout.LayoutParams(matchParent, matchParent))
        }

        fun hideBlurView() {
            blurView?.visibility = View.GONE
        }

        fun releaseBlurView() {
            blurView?.release()
        }

        /**
         * Returns the nested container rather than this layout, so page fragments are placed
         * inside the swipe panels.
         */
        override fun getFragmentContainerView(): FragmentContainerView {
            return fragmentContainer
        }
    }
}

/** Window enter transitions (Slide, Fade in a TransitionSet) need Android 5.0. */
private object TransitionSupport {
    /**
     * Compares the running API level with Lollipop, API 21.
     */
    fun isSupported(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
}
